/*
 * Signs in by SMS code on PhoneLoginAct through StubServerRule. The test requests a code, reads it
 * from the server's log, types it, ticks the agreement and taps login. It then expects user 1 to
 * be signed in and MainActivity to be started.
 */
package com.norralio.youbao.ui.login.activity

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Sign-in with an SMS code: the code the server sent logs the buyer in and reopens the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PhoneLoginActTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * Declared as a getter, so each use reads the rule's current server rather than a copy taken
     * when the test class was built.
     */
    private val server get() = stub.server

    @Test
    fun smsCodeLogsIn() {
        val act = Robolectric.buildActivity(PhoneLoginAct::class.java).setup().get()
        act.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        act.findViewById<android.view.View>(R.id.tv_code).performClick()
        var code: String? = null
        // The code is the last space-separated word of the first log line starting with sms and
        // the number; waitFor retries until the request has been logged.
        stub.waitFor { code = server.drainLog().firstOrNull { it.startsWith("sms 13800000001") }?.substringAfterLast(' '); code != null }

        act.findViewById<EditText>(R.id.et_code).setText(code)
        act.findViewById<CheckBox>(R.id.ll_protocol).isChecked = true
        act.findViewById<android.view.View>(R.id.tv_login).performClick()
        stub.waitFor { UserBiz.isLogin() }

        assertTrue(UserBiz.isLogin())
        assertEquals("1", UserBiz.getUserId())
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }
}
