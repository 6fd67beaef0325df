/*
 * Opens the publish page on its auction tab, finds the nested fragment that lists running
 * auctions, and takes the only one off. The assertions cover the fragment's data, the toast and
 * the server's list of running auctions.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.fragment.AuctionProductManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** 发布商品 → 拍卖 → 拍卖中 lists the store's running auction; 下架 takes it off the list, also on the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PublishAuctionListTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Names in the merchant's auction list fetched with the arguments 1 and 1; after the take-off
     * this must be empty.
     */
    private fun running() = normalApi.getMerchantAuctionList(1, 1).blockingGet().data!!.map { it.product_name }

    @Test
    fun runningAuctionTakenOff() {
        stub.logIn("13800000002")
        val act = stub.start<PublishActivity> { PublishActivity.start(it) }
        // The pager's adapter is set asynchronously, and ViewPager ignores setCurrentItem while it
        // has no adapter, so the switch waits for it.
        stub.waitFor { act.findViewById<ViewPager>(R.id.vp).adapter != null }
        act.findViewById<ViewPager>(R.id.vp).currentItem = 1
        lateinit var fra: AuctionProductManagerFragment
        stub.waitFor {
            // The auction fragments sit in the child managers of the pager's fragments, so every
            // child manager is flattened; several instances can exist, and only a visible one that
            // already has rows is taken.
            act.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AuctionProductManagerFragment>()
                .firstOrNull { it.isVisible && it.adapter.data.isNotEmpty() }?.also { fra = it } != null
        }
        assertEquals(listOf("翡翠平安扣"), fra.adapter.data.map { it.product_name })

        val rv = fra.requireView().findViewById<RecyclerView>(R.id.rv)
        stub.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        // The first row's gray button is the take-off action.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_gray).performClick()
        stub.waitFor { fra.adapter.data.isEmpty() }
        assertEquals("下架成功", stub.toast())
        assertTrue(running().isEmpty())
    }
}
