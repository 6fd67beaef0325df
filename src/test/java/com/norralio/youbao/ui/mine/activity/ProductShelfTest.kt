/*
 * Takes the merchant's first on-sale product off the shelf from the publish page. A snapshot of
 * the server's on-sale list, taken before the page opens, fixes both the expected title of the
 * first row and, after the action, the expected remaining list.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** My products: the merchant takes the first product on sale off the shelf; it leaves the list and the server's on-sale list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductShelfTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Names of products with product_status "1" on page 1, in server order; the test treats this
     * order as the row order.
     */
    private fun onSale() = normalApi.getMerchantProductList(mutableMapOf("product_status" to "1", "page" to "1")).blockingGet().data!!.map { it.name }

    @Test
    fun merchantTakesProductOffShelf() {
        stub.logIn("13800000002")
        val before = onSale()
        val act = stub.start<PublishActivity> { PublishActivity.start(it) }
        // A lambda rather than a value because the pager's list is created later, so rv() can
        // return null until then.
        val rv = { act.findViewById<View>(R.id.vp).findViewById<RecyclerView>(R.id.rv) }
        stub.waitFor { rv()?.findViewHolderForAdapterPosition(0) != null }
        val row = rv().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(before[0], row.findViewById<TextView>(R.id.tv_title).text.toString())
        // The gray button reading 下架 is what makes clicking it the take-off action for an on-sale
        // product.
        assertEquals("下架", row.findViewById<TextView>(R.id.tv_gray).text.toString())

        row.findViewById<View>(R.id.tv_gray).performClick()
        stub.waitFor { stub.toast() == "下架成功" }
        assertEquals(before.size - 1, rv().adapter!!.itemCount)
        // Both the adapter count and the server list must shrink by exactly one, and drop(1) shows
        // that the first product is the one that went.
        assertEquals(before.drop(1), onSale())
    }
}
