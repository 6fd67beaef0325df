/*
 * Checks the app's two OkHttp interceptors without any network. sent() builds a client whose last
 * interceptor records the outgoing request and answers 200 with "{}". HostInterceptor must replace
 * scheme, host and port with HostConfig.normalHost and keep the path and query, or leave the url
 * alone when the host is empty. YouBaoParamInterceptor must always add appType, and add x-api-key
 * only when Interceptors.token is not empty.
 */
package com.norralio.youbao.api

import a.tlib.LibApp
import a.tlib.utils.retrofit.Interceptors
import android.app.Application
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiInterceptorsTest {

    /** Runs url through the interceptors and returns the request that would go out. */
    private fun sent(url: String, vararg interceptors: Interceptor): Request {
        // Set only by the final interceptor; it stays null if the chain never reaches it, and the
        // return's !! then fails.
        var out: Request? = null
        val client = OkHttpClient.Builder().apply {
            interceptors.forEach { addInterceptor(it) }
            // Added last, so it sees the request after every given interceptor has changed it; it
            // returns a canned reply instead of proceeding.
            addInterceptor { chain ->
                out = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody(null)).build()
            }
        }.build()
        // Closing the response releases its body.
        client.newCall(Request.Builder().url(url).build()).execute().close()
        return out!!
    }

    @Before
    fun setUp() {
        LibApp.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun hostInterceptorMovesTheHostAndKeepsPathAndQuery() {
        HostConfig.normalHost = "http://127.0.0.1:8765/"
        assertEquals("http://127.0.0.1:8765/api/v1/x?a=1", sent("https://placeholder.test/api/v1/x?a=1", HostInterceptor()).url.toString())

        // An empty host means the request must go out unchanged.
        HostConfig.normalHost = ""
        assertEquals("https://placeholder.test/api/v1/x", sent("https://placeholder.test/api/v1/x", HostInterceptor()).url.toString())
    }

    @Test
    fun paramInterceptorSendsTheTokenOnlyWhenThereIsOne() {
        Interceptors.token = "tk"
        val withToken = sent("http://127.0.0.1/a", YouBaoParamInterceptor())
        assertEquals("tk", withToken.header("x-api-key"))
        assertEquals("youbao", withToken.header("appType"))

        // An empty token must leave the header out entirely, not send it blank.
        Interceptors.token = ""
        val without = sent("http://127.0.0.1/a", YouBaoParamInterceptor())
        assertNull(without.header("x-api-key"))
        assertEquals("youbao", without.header("appType"))
    }
}
