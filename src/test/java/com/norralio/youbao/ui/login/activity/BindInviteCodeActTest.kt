/*
 * Walks a number that has no account through SMS sign-in into the invite-code screen. The SMS code
 * is read from the server's log, and the login tap must start BindInviteCodeAct. Each attempt
 * there types a code, taps login and accepts the confirmation dialog. A bad code must show the
 * error toast and leave the user signed out. A shop's code must sign in, start MainActivity and
 * leave exactly two bind-code requests in the log: 400 then 200.
 */
package com.norralio.youbao.ui.login.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A new number's SMS sign-in asks for an invite code: a wrong code is refused, a shop's code binds and signs in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BindInviteCodeActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun wrongCodeRefusedShopCodeBinds() {
        val login = stub.start<PhoneLoginAct> { PhoneLoginAct.start(it) }
        login.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        login.findViewById<View>(R.id.tv_code).performClick()
        var code: String? = null
        // The code is the last space-separated word of the first log line that starts with sms and
        // the number; waitFor retries until the request has reached the server.
        stub.waitFor { code = stub.server.drainLog().firstOrNull { it.startsWith("sms 13900000009") }?.substringAfterLast(' '); code != null }
        login.findViewById<EditText>(R.id.et_code).setText(code)
        login.findViewById<CheckBox>(R.id.ll_protocol).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        stub.waitFor { shadowOf(login).peekNextStartedActivity() != null }

        val bind = stub.next(login) as BindInviteCodeAct
        bind.findViewById<View>(R.id.ll_protocol).performClick()
        fun confirm(invite: String) {
            bind.findViewById<EditText>(R.id.et_code).setText(invite)
            bind.findViewById<View>(R.id.tv_login).performClick()
            // getLatestDialog is the confirmation the login tap just opened, and its right button
            // accepts it.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_right).performClick()
        }
        confirm("BADCODE1")
        stub.waitFor { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "您填写的邀请有误，请重新填写" }
        assertEquals("您填写的邀请有误，请重新填写", (ShadowToast.getLatestToast().view as TextView).text)
        assertFalse(UserBiz.isLogin())

        Thread.sleep(500) // 登录按钮 500ms 内只认一次点击
        confirm("YBSHOP02")
        stub.waitFor { UserBiz.isLogin() }
        assertEquals(MainActivity::class.java.name, shadowOf(bind).nextStartedActivity.component!!.className)
        // Only bind-code lines are compared, so other requests in the log don't matter; the order
        // shows that the refused attempt reached the server before the accepted one.
        assertEquals(listOf("POST /api/v1/site/bind-code -> 400", "POST /api/v1/site/bind-code -> 200"),
            stub.server.drainLog().filter { it.contains("bind-code") })
    }
}
