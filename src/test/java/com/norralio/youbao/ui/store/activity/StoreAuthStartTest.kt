/*
 * Opens StoreAuthAct twice in one test, first as the uncertified account and then as the certified
 * one. Each time it compares which of the four state panels is visible. For the uncertified user
 * it taps personal certification and confirms the dialog, and the next activity must be
 * RealNameActivity.
 */
package com.norralio.youbao.ui.store.activity

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Store certification start: an uncertified user sees only the type choice and is sent to real name first; a certified one sees only the success panel. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreAuthStartTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * The visibility flags come out in a fixed order (no auth, authing, success, error), so the
     * expected lists below read in that order.
     */
    private fun panels(act: StoreAuthAct) = listOf(R.id.rl_no_auth, R.id.rl_authing, R.id.rl_auth_success, R.id.rl_error)
        .map { act.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun realNameComesFirst() {
        stub.logIn("13800000001")
        val act = stub.start<StoreAuthAct> { StoreAuthAct.start(it) }
        stub.waitFor { act.findViewById<View>(R.id.rl_no_auth).isShown }
        assertEquals(listOf(true, false, false, false), panels(act))
        // The tap sits inside the condition, so it is repeated on each check until a dialog is
        // showing.
        stub.waitFor { act.findViewById<View>(R.id.iv_personal).performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_right).performClick()
        assertEquals(RealNameActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // Switching accounts mid-test needs a fresh StoreAuthAct; the first one keeps the earlier
        // state.
        stub.logIn("13800000002")
        val done = stub.start<StoreAuthAct> { StoreAuthAct.start(it) }
        stub.waitFor { done.title == "认证成功" }
        assertEquals(listOf(false, false, true, false), panels(done))
    }
}
