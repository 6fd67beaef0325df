/*
 * Opens CommonWebActivity on the account page as a signed-in user and checks that the URL the
 * WebView loaded carries the user's token. It then calls the page's YBAPPJSBridge directly with
 * two JSON messages. A goodsDetail message must start ProductDetailActivity with the product id.
 * An orderDetail message must open MyOrderDetailActivity, whose merchant name fills in once the
 * order has loaded.
 */
package com.norralio.youbao.ui.main

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** An H5 page gets the signed-in user's token, and its YBAPPJSBridge opens a product and an order. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CommonWebActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Depth-first search for the first WebView at or under this view, since R.id.webView may be a
     * container around it; returns null when the tree holds none.
     */
    private fun View.web(): WebView? = this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).web() } }

    @Test
    fun pageGetsTokenAndBridgeOpensScreens() {
        stub.logIn("13800000001")
        val page = stub.start<CommonWebActivity> { CommonWebActivity.startAct(it, "我的账户", H5Url.myAccount) }
        val web = page.findViewById<View>(R.id.webView).web()!!
        assertEquals(H5Url.myAccount.substringBefore("?t="), shadowOf(web).lastLoadedUrl.substringBefore("?t="))
        // After ?t= comes a run of digits and then the token part; dropping the digits leaves only
        // &token=..., for example ?t=1700&token=abc gives &token=abc.
        assertEquals("&token=${UserBiz.token}", shadowOf(web).lastLoadedUrl.substringAfter("?t=").dropWhile { it.isDigit() })

        val bridge = shadowOf(web).getJavascriptInterface("YBAPPJSBridge") as CommonWebActivity.JSInterface
        bridge.postMessage("""{"type":"goodsDetail","params":{"id":"101"}}""")
        val goods = shadowOf(page).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, goods.component!!.className)
        assertEquals("101", goods.getStringExtra(ProductDetailActivity.ID))

        bridge.postMessage("""{"type":"orderDetail","params":{"isMerchant":0,"orderId":"304"}}""")
        val order = stub.next(page) as MyOrderDetailActivity
        stub.waitFor { order.findViewById<TextView>(R.id.tv_merchant_name).text.isNotEmpty() }
        assertEquals("紫砂雅集", order.findViewById<TextView>(R.id.tv_merchant_name).text.toString())
    }
}
