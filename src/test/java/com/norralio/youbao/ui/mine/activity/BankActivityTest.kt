/*
 * Walks from settings to the bound-card page and unbinds the seeded card through the password
 * dialog, then checks both the page and the server. The settings state text and the card's last
 * digits are awaited before any click, because both fill in after asynchronous answers. The dialog
 * is looked up through a local function so that the wait and the later read use the same rule.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** The bound card from the settings: unbinding with the withdrawal password removes it and the card leaves the screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BankActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun cardIsUnbound() {
        stub.logIn("13800000002") // 李四: 中国工商银行 card ending 1234
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        stub.waitFor { settings.findViewById<TextView>(R.id.bind_bank_state).text == "已绑定" }
        settings.findViewById<View>(R.id.ll_bank_card).performClick()
        val act = stub.next(settings)
        stub.waitFor { act.findViewById<TextView>(R.id.tv_card_no).text == "1234" }

        act.findViewById<View>(R.id.tv_unbinding).performClick()
        // The password dialog, once the profile says a withdrawal password is set
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_commit) != null }
        // Waiting first and then calling dialog() again keeps the non-null assertion from failing
        // while the answer is still pending.
        stub.waitFor { dialog() != null }
        val dialog = dialog()!!
        dialog.findViewById<View>(R.id.btn_commit).performClick()
        // A commit with the password field still empty is refused with the 6-digit prompt.
        assertEquals("请输入6位密码", stub.toast())
        dialog.findViewById<EditText>(R.id.et_password).setText("123456")
        stub.tap(dialog.findViewById<View>(R.id.btn_commit))
        // The add-card row becoming visible is the sign that the unbind answer has been applied to
        // the page.
        stub.waitFor { act.findViewById<View>(R.id.ll_add_bank).isShown }

        assertEquals("解绑成功", stub.toast())
        assertEquals(View.GONE, act.findViewById<View>(R.id.fl).visibility)
        // getBindInfo with "1" returning no data shows the binding is gone on the server, not only
        // from the view.
        assertNull(normalApi.getBindInfo("1").blockingGet().data)
    }
}
