/*
 * Runs the launch path under a paused looper, so posted work runs only at each idle(). WelcomeAct
 * shows ProtocolDia and its tv_right button is clicked. The started intent is then built by hand
 * into MainActivity, since Robolectric records started activities without launching them.
 */
package com.norralio.youbao

import android.os.Looper
import android.view.View
import com.norralio.youbao.ui.home.fragment.HomeFragment
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.main.ProtocolDia
import com.norralio.youbao.ui.main.WelcomeAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The program's start: YoubaoApp, the launcher WelcomeAct, the privacy dialog, then MainActivity's home tab. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStartTest {
    @get:Rule
    val stub = StubServerRule()
    @Test
    fun agreeingToPrivacyOpensHomeTab() {
        val welcome = Robolectric.buildActivity(WelcomeAct::class.java).setup().get()
        // Lets WelcomeAct's posted start-up work run, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = welcome.supportFragmentManager.fragments.filterIsInstance<ProtocolDia>().single()
        dialog.requireView().findViewById<View>(a.tlib.R.id.tv_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing finishes WelcomeAct.
        assertTrue(welcome.isFinishing)

        val intent = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs MainActivity's posted work before its fragments are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // single() also fails if more than one HomeFragment was added.
        assertTrue(home.isVisible)
        assertTrue(main.findViewById<View>(R.id.tab_home).isSelected)
    }
}
