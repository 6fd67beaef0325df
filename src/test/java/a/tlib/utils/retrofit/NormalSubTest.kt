/*
 * Checks how normalSub routes a ResWrapper: which codes reach the success callback or the error
 * callback, how a thrown exception arrives, that the completion callback runs once either way, and
 * that every response's timestamp syncs DateUtil. Single.just emits at once, and the assertions
 * right after record() rely on the callbacks having run by then.
 */
package a.tlib.utils.retrofit

import a.tlib.LibApp
import a.tlib.utils.DateUtil
import android.app.Application
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NormalSubTest {

    /**
     * timestamp defaults to 0, which DateUtilTest shows a sync ignores, so only the last test
     * moves the clock.
     */
    private fun res(code: Int, message: String? = null, data: String? = null, timestamp: Long = 0) =
        ResWrapper<String>().apply {
            this.code = code
            this.message = message
            this.data = data
            this.timestamp = timestamp
        }

    /** Subscribes with success / error / complete and records what each received. */
    private class Recorder {
        var success: ResWrapper<String>? = null
        var error: ResWrapper<String>? = null
        var completes = 0
    }

    private fun Single<ResWrapper<String>>.record() = Recorder().also { r ->
        normalSub({ r.success = it }, { r.error = it }, { r.completes++ })
    }

    @Before
    fun setUp() {
        LibApp.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun successCodesReachSuccessAndOthersReachErrorWithTheirMessage() {
        val ok = Single.just(res(200, data = "d")).record()
        assertEquals("d", ok.success?.data)
        assertNull(ok.error)
        assertEquals(1, ok.completes)

        // 300 (bind an invite code) is handled by the success callback
        assertEquals(300, Single.just(res(300)).record().success?.code)

        // 350 isn't a success code, so its message reaches the error callback intact.
        val bad = Single.just(res(350, message = "请先绑定")).record()
        assertNull(bad.success)
        assertEquals(350, bad.error?.code)
        assertEquals("请先绑定", bad.error?.message)
        assertEquals(1, bad.completes)
    }

    @Test
    fun networkFailureArrivesAsResWrapperAndCompleteRuns() {
        val r = Single.error<ResWrapper<String>>(IOException("timeout")).record()
        assertNull(r.success)
        // A thrown IOException becomes a ResWrapper with code CODE_EXCEPTION and the exception's
        // message, so error callbacks handle one type.
        assertEquals(CODE_EXCEPTION, r.error?.code)
        assertEquals("timeout", r.error?.message)
        assertEquals(1, r.completes)
    }

    @Test
    fun trailingLambdaIsSuccessAloneAndErrorAfterASuccess() {
        var got: String? = null
        // A single trailing lambda binds to success.
        Single.just(res(200, data = "a")).normalSub { got = it.data }
        assertEquals("a", got)

        var success = 0
        var failed: String? = null
        // With two lambdas, the one in parentheses is success and the trailing one is error; code
        // 500 reaches only the error.
        Single.just(res(500, message = "x")).normalSub({ success++ }) { failed = it.message }
        assertEquals(0, success)
        assertEquals("x", failed)

        // the static form with its aliases
        var done = 0
        // The static form takes the Single as its first argument. success is shared with the block
        // above, so one more call makes it 1.
        normalSub(Single.just(res(200)), successed = { success++ }, finished = { done++ })
        assertEquals(1, success)
        assertEquals(1, done)
    }

    @Test
    fun responsesSyncTheServerClock() {
        // The timestamp syncs the clock even though 500 takes the error path.
        Single.just(res(500, timestamp = 1_700_000_000)).normalSub()
        assertEquals(1_700_000_000, DateUtil.lastServerTime)
        assertEquals(1_700_000_000, DateUtil.getCurrentServerSecond())
    }
}
