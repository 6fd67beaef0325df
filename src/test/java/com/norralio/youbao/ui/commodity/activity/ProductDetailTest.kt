/*
 * Opens product 101 the way the app does and checks the header once both the product detail and
 * the selling list have loaded. A shown rv_main means the loading page no longer covers the
 * content, and the texts show the product, its store, the comment count and the follow state.
 */
package com.norralio.youbao.ui.commodity.activity

import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** A product page opened as the app opens it: the header shows the product, its store and comments, not covered by the loading page. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductDetailTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun headerShowsTheProduct() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        // Waits for two separate loads; the header fields are read only after both are in.
        stub.waitFor { act.productDetailInfo != null && act.sellingAdapter.data.isNotEmpty() }

        fun text(id: Int) = act.findViewById<TextView>(id).text.toString()
        assertTrue(act.findViewById<android.view.View>(R.id.rv_main).isShown)
        assertEquals("冰种翡翠手镯", text(R.id.tv_content))
        // The price is shown without decimals, as ¥1280.
        assertEquals("¥1280", text(R.id.goods_price))
        assertEquals("翠玉轩", text(R.id.tv_merchant_name))
        // The seed holds two comments on this product.
        assertEquals("全部留言(2)", text(R.id.tv_comment_count))
        // 张三 follows 紫砂雅集 only, not this store
        assertEquals("+ 关注", text(R.id.tv_attention))
    }
}
