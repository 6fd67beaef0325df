package com.norralio.youbao

import android.app.Activity
import android.os.Looper
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.stubserver.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The backend stand-in for one test: started on 127.0.0.1, the app pointed at it, nobody logged in. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer
    private val opened = mutableListOf<ActivityController<Activity>>()

    override fun before() {
        server = StubServer().start()
        HostConfig.normalHost = server.url
        HostConfig.wxApiHost = server.url
        HostConfig.H5Host = server.url
        UserBiz.cleanUserInfo()
    }

    /** Ends the screens the test opened (their view models and listeners go with them, as on a device), then the server. */
    override fun after() {
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /** Logs this mobile's user in with the SMS code the server sent, as PhoneLoginAct does. */
    fun logIn(mobile: String) {
        normalApi.sendSmsCode(mobile).blockingGet()
        val code = server.drainLog().first { it.startsWith("sms $mobile") }.substringAfterLast(' ')
        UserBiz.saveUserInfo(normalApi.phoneLogin(mobile, code).blockingGet().data!!)
    }

    /** Starts a screen through the app's own call from a plain host activity, and opens it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(how: (Activity) -> Unit): T =
        next(Robolectric.buildActivity(Activity::class.java).setup().get().also(how)) as T

    /** Opens the activity that [from] started last, as Android does: laid out before the server's answers arrive. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return server.holding {
            Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        }
    }

    /** Runs the main looper, its clock moving, until the network answer has arrived. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }
}
