/*
 * Seeds a second draft through the API, opens the draft box on its second page and releases only
 * the new draft. The title button opens a dialog whose tv_post leads to row selection. The first
 * row is then chosen, and tv_all_post asks for a confirmation that tv_confirm gives. The
 * fragment's list, the server's draft list and the merchant's auction list all have to agree
 * afterwards.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.mine.fragment.DraftBoxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** 草稿箱 → 拍卖: of two drafts, the one chosen for 全部发布 is released at the time picked and leaves the list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DraftBoxBatchReleaseTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Reads draft names straight from the server, so the final check does not depend only on what
     * the fragment shows.
     */
    private fun drafts() = normalApi.getDraftBoxList("", 1).blockingGet().data!!.product.map { it.product_name }

    @Test
    fun releasedDraftLeavesTheList() {
        stub.logIn("13800000002")
        // A draft saved from the auction settings (保存)
        normalApi.createAuctionProduct(mutableMapOf("name" to "青花小碗", "start_price" to "100", "bid_price" to "10", "drafts_save" to "1")).blockingGet()
        val act = stub.start<DraftBoxActivity> { DraftBoxActivity.start(it) }
        // Index 1 is the auction drafts page; the lookup below uses single, so exactly one
        // DraftBoxFragment must be attached at this point.
        act.findViewById<ViewPager>(R.id.vp_draft_box).currentItem = 1
        val fra = act.supportFragmentManager.fragments.filterIsInstance<DraftBoxFragment>().single()
        // The seed's draft 翡翠蛋面 and the new one
        stub.waitFor { fra.adapter.data.size == 2 }

        act.findViewById<View>(R.id.iv_title_right).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_post).performClick()
        val rv = fra.requireView().findViewById<RecyclerView>(R.id.rv)
        // View holders exist only after layout, so the test waits before clicking the first row.
        stub.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        // Position 0 has to be the newly added draft, since the seeded one is what must remain
        // afterwards.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        fra.requireView().findViewById<View>(R.id.tv_all_post).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        stub.waitFor { fra.adapter.data.size == 1 }

        assertEquals(listOf("翡翠蛋面"), fra.adapter.data.map { it.product_name })
        assertEquals(listOf("翡翠蛋面"), drafts())
        // The released draft has to appear in the merchant's auction list fetched with the
        // arguments 8 and 1.
        assertTrue("青花小碗" in normalApi.getMerchantAuctionList(8, 1).blockingGet().data!!.map { it.product_name })
    }
}
