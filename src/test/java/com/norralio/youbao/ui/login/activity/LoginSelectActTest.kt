/*
 * Tests WeChat sign-in twice for the same WeChat user. The helper starts LoginSelectAct, ticks the
 * agreement and taps WeChat. It then launches WXEntryActivity with the intent the app started, and
 * returns the screen opened after that, which shows whether the user is already known. The first
 * round binds phone 13800000001 by SMS and ends on MainActivity as user 1. After cleanUserInfo,
 * the second round goes straight to MainActivity as the same user.
 */
package com.norralio.youbao.ui.login.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** WeChat sign-in: a new WeChat user binds a phone by SMS code and is signed in; next time WeChat alone signs in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoginSelectActTest {
    @get:Rule
    val stub = StubServerRule()

    /** Ticks the agreement, taps the WeChat button, lets WeChat answer through WXEntryActivity: the screen opened next. */
    private fun signInWithWeChat(): Intent {
        val act = Robolectric.buildActivity(LoginSelectAct::class.java).setup().get()
        act.findViewById<View>(R.id.ll_protocol).performClick()
        act.findViewById<View>(R.id.tv_wechat_login).performClick()
        // The application's next started intent becomes WXEntryActivity's launching intent, so
        // WeChat's answer comes in through the same entry activity the app registers.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        var next: Intent? = null
        stub.waitFor { next = shadowOf(act).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun newWeChatUserBindsPhone() {
        val bind = signInWithWeChat()
        assertEquals(PhoneBindAct::class.java.name, bind.component!!.className)
        val act = Robolectric.buildActivity(PhoneBindAct::class.java, bind).setup().get()
        act.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        act.findViewById<View>(R.id.tv_code).performClick()
        var code: String? = null
        // The code is the last space-separated word of the first log line for this number; waitFor
        // retries until the SMS request has been logged.
        stub.waitFor { code = stub.server.drainLog().firstOrNull { it.startsWith("sms 13800000001") }?.substringAfterLast(' '); code != null }
        act.findViewById<EditText>(R.id.et_code).setText(code)
        assertTrue(act.findViewById<View>(R.id.tv_login).isEnabled)
        act.findViewById<View>(R.id.tv_login).performClick()
        stub.waitFor { UserBiz.isLogin() }
        assertEquals("1", UserBiz.getUserId())
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // This signs out only on the device. The phone bound in the first round remains with the
        // WeChat account, so the second sign-in skips PhoneBindAct and keeps user id 1.
        UserBiz.cleanUserInfo()
        assertEquals(MainActivity::class.java.name, signInWithWeChat().component!!.className)
        assertEquals("1", UserBiz.getUserId())
    }
}
