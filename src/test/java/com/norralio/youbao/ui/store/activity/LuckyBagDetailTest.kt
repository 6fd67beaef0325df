/*
 * Opens lucky bag 601 as the merchant account and checks its claim list and share action. The
 * first claim row joins a name and an amount, and the tips line shows one share out of ten taken.
 * Sharing opens a dialog whose copy action puts the bag's link on the system clipboard, which is
 * checked by its ending and the id 601.
 */
package com.norralio.youbao.ui.store.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** A lucky bag's claims: 张三's share is listed; sharing copies the bag's link. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LuckyBagDetailTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun claimsAndShareLink() {
        stub.logIn("13800000002")
        val act = stub.start<StoreLuckyBagDetailActivity> { StoreLuckyBagDetailActivity.start(it, "601") }
        val rv = act.findViewById<RecyclerView>(R.id.rv)
        // Both the first row and the tips text are read below, so the wait covers both.
        stub.waitFor { rv.findViewHolderForAdapterPosition(0) != null && act.findViewById<TextView>(R.id.tv_tips).text.isNotEmpty() }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("张三 8.00元", "${row.findViewById<TextView>(R.id.tv_name).text} ${row.findViewById<TextView>(R.id.tv_money).text}")
        assertEquals("红包   1/10个", act.findViewById<TextView>(R.id.tv_tips).text.toString())

        act.findViewById<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_link).performClick()
        assertEquals("链接复制成功", stub.toast())
        val clip = (act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Only the link's ending is checked, so the part before it is free to differ.
        assertTrue(clip.endsWith("h5/luckyBag?id=601"))
    }
}
