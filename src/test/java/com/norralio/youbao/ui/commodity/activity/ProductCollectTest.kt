/*
 * Checks that 收藏 on product 101 toggles it in the buyer's favourites. The button text shows each
 * state, and the server's collection list confirms it; that list already holds product 103 from
 * the seed. The pause between the taps lets the second tap count.
 */
package com.norralio.youbao.ui.commodity.activity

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

/** 收藏 on a product page adds it to the buyer's favourites; a second tap takes it out. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductCollectTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * The ids on the first page of the buyer's favourites, in the order the server returns them.
     */
    private fun favourites() = normalApi.getCollectionList(1).blockingGet().data!!.map { it.id }

    @Test
    fun collectAndCancel() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        stub.waitFor { act.productDetailInfo != null }
        val collect = act.findViewById<TextView>(R.id.tv_collect)
        assertEquals("收藏", collect.text.toString())

        collect.performClick()
        stub.waitFor { collect.text == "已收藏" }
        // Compared as a set, because only membership is checked here, not where the new entry
        // lands.
        assertEquals(setOf("103", "101"), favourites().toSet())

        Thread.sleep(500) // setSingClick takes a second tap only after 500 ms
        collect.performClick()
        stub.waitFor { collect.text == "收藏" }
        // After the second tap only the seed favourite is left.
        assertEquals(listOf("103"), favourites())
    }
}
