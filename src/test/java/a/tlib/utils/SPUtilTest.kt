/*
 * Checks SPUtil property delegates: the default is returned before any write, values are kept in
 * storage across new Prefs instances, and delegates given an empty key get storage of their own.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPUtilTest {

    class Prefs {
        var count by SPUtil("count", 1)
        var name by SPUtil("name", "")
        // empty keys fall back to the property names, so these two don't share a value
        var first by SPUtil("", true)
        var second by SPUtil("", true)
    }

    @Before
    fun setUp() {
        // LibApp is set up with Robolectric's application before any delegate is touched.
        LibApp.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun valuesSurviveNewInstancesAndEmptyKeysUseThePropertyName() {
        assertEquals(1, Prefs().count)
        Prefs().apply {
            count = 7
            name = "a"
            first = false
        }
        val again = Prefs()
        assertEquals(7, again.count)
        assertEquals("a", again.name)
        assertEquals(false, again.first)
        // second was never written, so it still gives its default true, even though first, also
        // keyed "", changed.
        assertEquals(true, again.second)
        // getSp() reads the same store that the delegate wrote under "name".
        assertEquals("a", getSp().getString("name"))
    }
}
