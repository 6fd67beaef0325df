package a.tlib.utils.encrypt

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TranscodeUtilTest {

    @Test
    fun roundTripAndLeadingPartSkipped() {
        val text = "Bid 5元"
        assertEquals("\\u42\\u69\\u64\\u20\\u35\\u5143", TranscodeUtil.cnToUnicode(text))
        assertEquals(text, TranscodeUtil.unicodeToCn(TranscodeUtil.cnToUnicode(text)))
        assertEquals("AB", TranscodeUtil.unicodeToCn("skipped\\u41\\u42"))
    }
}
