/*
 * Opens the privacy list from settings and checks where two of its rows lead by reading
 * Robolectric's record of started activities instead of running them. nextStartedActivity takes
 * the recorded intent off the queue, so each click is checked before the next one is made. The
 * first row must start PermissionAct. The third must start WebViewAct with the policy URL.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.WebViewAct
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The settings' privacy page: its rows open the permission page and the privacy policy. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PrivacyListActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun rowsOpenTheirPages() {
        stub.logIn("13800000001")
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        settings.findViewById<View>(R.id.ll_privacy).performClick()
        val act = stub.next(settings)

        act.findViewById<View>(R.id.ll_1).performClick()
        assertEquals(PermissionAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        act.findViewById<View>(R.id.ll_3).performClick()
        val policy = shadowOf(act).nextStartedActivity
        assertEquals(WebViewAct::class.java.name, policy.component!!.className)
        // The expected URL is computed with H5Url rather than written out, so only the passing of
        // the url extra is compared.
        assertEquals(H5Url.getUserPrivacyProtocol("y"), policy.getStringExtra("url"))
    }
}
