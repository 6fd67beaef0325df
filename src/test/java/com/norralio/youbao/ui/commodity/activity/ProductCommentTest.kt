/*
 * Drives the product detail screen for product "101" under Robolectric against a stubbed server,
 * checking what the list shows and what the server stores. Each test logs in, starts the activity
 * and waits until both the product info and the adapter rows have loaded. Every UI action is
 * followed by a `stub.waitFor` on its visible effect before the next step. Dialogs are found
 * through `ShadowDialog.getLatestDialog()`, so a step that opens one must finish before the next
 * step looks it up.
 */
package com.norralio.youbao.ui.commodity.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CommentBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** A comment typed in the comment box is listed first; a long press on it offers 删除, which removes it on the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductCommentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Reads the server's comment contents directly with a blocking call, bypassing the UI. The
     * `!!` fails the test if the response has no data.
     */
    private fun comments() = normalApi.commentList(0, "101", 0, 1).blockingGet().data!!.map { it.content }

    @Test
    fun postAndDeleteOwnComment() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        stub.waitFor { act.productDetailInfo != null && act.adapter.data.isNotEmpty() }

        act.findViewById<View>(R.id.tv_service).performClick()
        // The click on `tv_service` opens the comment box as a dialog; it is kept in `box` so that
        // later steps can tell a newer dialog apart from it.
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val box = ShadowDialog.getLatestDialog()
        box.findViewById<TextView>(R.id.et_msg).text = "成色怎么样"
        box.findViewById<View>(R.id.tv_send_msg).performClick()
        stub.waitFor { (act.adapter.data.first() as CommentBean).content == "成色怎么样" }
        // The server must also list the new comment first, not only the adapter.
        assertEquals("成色怎么样", comments().first())

        // The first comment row sits under the header
        val rv = act.findViewById<RecyclerView>(R.id.rv_main)
        rv.scrollToPosition(1)
        stub.waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // Compares by reference, so this passes only once the long press has opened a dialog other
        // than the comment box.
        stub.waitFor { ShadowDialog.getLatestDialog() !== box }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_del_copy).performClick()
        // In the adapter the deleted row stays, showing placeholder text, while the server list
        // below no longer contains it.
        stub.waitFor { (act.adapter.data.first() as CommentBean).content == "该评论已被删除" }
        assertEquals(listOf("种水不错，颜色很正"), comments())
    }

    /** A tap on a reply footer's row opens nothing; a like stays shown when its row is bound again. */
    @Test
    fun footerRowAndLikeOnRebind() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        stub.waitFor { act.productDetailInfo != null && act.adapter.data.isNotEmpty() }
        val rv = act.findViewById<RecyclerView>(R.id.rv_main)

        // The first non-comment item plus one gives the footer's adapter position, because the
        // header takes position 0. For example, with data [comment, comment, footer]
        // `indexOfFirst` is 2, so the position is 3. If every item is a comment, the result is -1
        // + 1 = 0, which is the header.
        val footer = act.adapter.data.indexOfFirst { it !is CommentBean } + 1
        rv.scrollToPosition(footer)
        stub.waitFor { rv.findViewHolderForAdapterPosition(footer) != null }
        // This is captured before the click, so `assertSame` proves that the tap opened no new
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        rv.findViewHolderForAdapterPosition(footer)!!.itemView.performClick()
        assertSame(dialog, ShadowDialog.getLatestDialog())

        rv.scrollToPosition(1)
        stub.waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        val row = rv.findViewHolderForAdapterPosition(1) as BaseViewHolder
        row.itemView.findViewById<View>(R.id.ll_comment_like).performClick()
        // Binding the same holder again reruns the adapter's binding. The like state is therefore
        // only kept if it was written into the row's data, not just onto the view.
        act.adapter.bindViewHolder(row, 1)
        assertTrue(row.itemView.findViewById<View>(R.id.ll_comment_like_img).isSelected)
        assertEquals("3", row.itemView.findViewById<TextView>(R.id.tv_comment_like_count).text.toString())
    }
}
