/*
 * Tests 议价 (bargaining) on product 101. Confirming with no price gives a toast; confirming with
 * 1000 opens the merchant's chat. The chat shows the product card and a message built from the
 * price. The test waits for its own IM sign-in as well as the product, since the chat is reached
 * through IM.
 */
package com.norralio.youbao.ui.commodity.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.biz.IMBiz
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** 议价: an empty price is refused; a price typed in the dialog goes to the merchant's chat after the goods card. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductEnquiryTest {
    @get:Rule
    val stub = StubServerRule()

    /** ToastUtil shows its text in the toast's own view */

    private fun texts(v: View): List<String> =
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun bargainOpensTheChat() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        var imIn = false
        // The callback sets the flag once IM sign-in completes, so the wait below can include it.
        IMBiz.loginIm(act) { imIn = true }
        stub.waitFor { act.productDetailInfo != null && imIn }

        act.findViewById<View>(R.id.tv_bargain).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The empty price is refused with a toast, and the dialog stays open for the second try.
        assertEquals("请输入报价金额", stub.toast())
        dialog.findViewById<TextView>(R.id.et_money).text = "1000"
        Thread.sleep(500) // setSingClick takes a second tap only after 500 ms
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The chat activity starts only after the dialog's work completes, so the test waits for
        // it to be recorded.
        stub.waitFor { org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity() != null }

        val chat = stub.next(act)
        // The card and the message show up as text views in the chat, so the texts are read from
        // the whole window.
        stub.waitFor { texts(chat.window.decorView).any { it.contains("请问1000元可以卖吗") } }
        val shown = texts(chat.window.decorView)
        assertTrue(shown.contains("冰种翡翠手镯"))
        // The typed 1000 is embedded in a fixed sentence.
        assertTrue(shown.contains("老板你好，这件商品我很中意！请问1000元可以卖吗？"))
    }
}
