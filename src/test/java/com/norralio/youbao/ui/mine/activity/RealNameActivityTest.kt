/*
 * Runs real-name verification from settings with storage and camera permissions granted before the
 * page starts, so the flow is not stopped by a permission request. An empty confirm must show the
 * name prompt. After a name and ID number are typed, the confirm passes, the fields show masked
 * values and the confirm button is hidden.
 */
package com.norralio.youbao.ui.mine.activity

import android.Manifest
import android.view.View
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Real name by face from the settings: an empty name is refused; a typed one passes and the form locks, masked. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RealNameActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun faceCheckPassesTheTypedName() {
        stub.logIn("13800000001")
        // The user allows storage and camera when Android asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        settings.findViewById<View>(R.id.ll_real_name).performClick()
        val act = stub.next(settings)
        val confirm = act.findViewById<View>(R.id.tv_confirm)
        confirm.performClick()
        // This first refusal is waited for rather than read at once, because it may show after a
        // delay.
        stub.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("请填写真实姓名", stub.toast())

        act.findViewById<EditText>(R.id.et_name).setText("张三")
        act.findViewById<EditText>(R.id.et_no).setText("110101199003071234")
        stub.tap(confirm)
        // The two-character name keeps its first character, and its second becomes one asterisk.
        stub.waitFor { act.findViewById<EditText>(R.id.et_name).text.toString() == "张*" }
        // The ID keeps its first six and last four characters with eight asterisks between them, 6
        // + 8 + 4 = 18, the typed length.
        assertEquals("110101********1234", act.findViewById<EditText>(R.id.et_no).text.toString())
        // isShown is false once the button or any parent is not visible, which marks the form as
        // locked.
        assertFalse(confirm.isShown)
    }
}
