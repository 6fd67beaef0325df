/*
 * Opens store 3 as its owner and edits the intro from the store detail view. It checks the save
 * toast and the refreshed text on the store page. The store page must have its shopDetailBean
 * before the edit button is used, and the same page is read again after the editor closes to see
 * the new intro.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Editing the store intro from one's own store page: the new intro is saved and the page shows it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreIntroTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun ownerEditsIntro() {
        stub.logIn("13800000001")
        val store = stub.start<StoreHomeAct> { StoreHomeAct.start(it, "3") }
        stub.waitFor { store.shopDetailBean != null }
        store.view_store_detail.findViewById<View>(R.id.edit_detail).performClick()
        val act = stub.next(store) as HomeIntroducedAct
        act.findViewById<EditText>(R.id.et_comment).setText("专营青花瓷")
        // The counter counts characters, so five typed characters give "5/100字".
        assertEquals("5/100字", act.findViewById<TextView>(R.id.tv_num).text.toString())
        act.findViewById<View>(R.id.tv_ok).performClick()
        stub.waitFor { act.isFinishing }

        assertEquals("保存成功!", stub.toast())
        val detail = store.view_store_detail.findViewById<TextView>(R.id.tv_detail)
        // The store page shows the new text only some time after the editor finishes, so it is
        // awaited rather than read at once.
        stub.waitFor { detail.text == "专营青花瓷" }
        assertEquals("专营青花瓷", detail.text.toString())
    }
}
