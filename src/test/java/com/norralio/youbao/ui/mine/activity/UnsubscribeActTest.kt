/*
 * Deletes the signed-in account from settings. The ok button is refused until the protocol is
 * ticked, and then the right button of a confirm dialog completes the deletion. Afterwards the app
 * must start MainActivity, UserBiz must report no login, and the server's row for user id "1" must
 * have status "-1".
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Deleting the account from the settings: refused until the box is ticked; then the user is signed out and gone. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UnsubscribeActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun accountIsDeleted() {
        stub.logIn("13800000001")
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        settings.findViewById<View>(R.id.ll_unsubscribe).performClick()
        val act = stub.next(settings)
        val ok = act.findViewById<View>(R.id.tv_ok)
        ok.performClick()
        assertEquals("请勾选协议", stub.toast())

        act.findViewById<View>(R.id.tv_protocol).performClick()
        stub.tap(ok)
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The confirm dialog's right button comes from the a.tlib resources, not from the app's R.
        ShadowDialog.getLatestDialog().findViewById<View>(a.tlib.R.id.tv_right).performClick()
        stub.waitFor { shadowOf(act).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(UserBiz.notLogin)
        // first throws if the row for id "1" is missing; the status is compared as text.
        assertEquals("-1", stub.server.db.rows("users").first { it.get("id").asString == "1" }.get("status").asString)
    }
}
