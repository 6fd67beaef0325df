/*
 * With no one signed in, tapping the 我的 tab in MainActivity must start LoginSelectAct and leave
 * the home tab selected.
 */
package com.norralio.youbao.ui.main

import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Signed out, the 我的 tab sends the user to sign in, and the home tab stays. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun signedOutMineTabOpensLogin() {
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.tab_mine).performClick()
        // No logIn call comes before this, so the tab tap must redirect to sign-in instead of
        // switching tabs.
        assertEquals(LoginSelectAct::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.findViewById<View>(R.id.tab_home).isSelected)
    }
}
