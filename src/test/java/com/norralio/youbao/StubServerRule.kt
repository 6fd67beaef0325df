package com.norralio.youbao

import android.os.Looper
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.stubserver.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The backend stand-in for one test: started on 127.0.0.1, the app pointed at it, nobody logged in. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        HostConfig.normalHost = server.url
        HostConfig.wxApiHost = server.url
        HostConfig.H5Host = server.url
        UserBiz.cleanUserInfo()
    }

    override fun after() = server.stop()

    /** Logs this mobile's user in with the SMS code the server sent, as PhoneLoginAct does. */
    fun logIn(mobile: String) {
        normalApi.sendSmsCode(mobile).blockingGet()
        val code = server.drainLog().first { it.startsWith("sms $mobile") }.substringAfterLast(' ')
        UserBiz.saveUserInfo(normalApi.phoneLogin(mobile, code).blockingGet().data!!)
    }

    /** Runs the main looper until the network answer has arrived. */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
