/*
 * Opens the profile editor from settings and waits for the unset gender to load. It then picks 男
 * in the gender dialog and confirms. The change is checked both in the shown text and in the
 * profile the server returns.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Editing the profile: picking 男 in the gender dialog saves it and shows it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProfileActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun genderIsSaved() {
        stub.logIn("13800000001")
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        settings.findViewById<View>(R.id.ll_profile).performClick()
        val act = stub.next(settings)
        val sex = act.findViewById<TextView>(R.id.tv_sex)
        // Waiting for 未知 first makes sure the loaded profile has been applied, so a later 男 can
        // only come from the save.
        stub.waitFor { sex.text == "未知" }

        act.findViewById<View>(R.id.ll_sex).performClick()
        // Read right after the click with no wait, so the dialog has to be showing already; a null
        // would fail on the next line.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_male).performClick()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        stub.waitFor { sex.text == "男" }
        // After picking 男 the server's profile must hold gender 1.
        assertEquals(1, normalApi.personalProfile().blockingGet().data!!.gender)
    }
}
