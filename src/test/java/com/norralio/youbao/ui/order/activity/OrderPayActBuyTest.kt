/*
 * Buys product 102 from its detail page. The buy button opens a dialog, and its submit starts the
 * pay screen for a new order. There a note is typed and the order is paid from the balance. The
 * order is then found again in the status-1 list by that note, and the balance must drop by the
 * amount paid.
 */
package com.norralio.youbao.ui.order.activity

import android.view.View
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Buying a fixed-price product from its page: the note typed goes with the new order, paid with the balance. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OrderPayActBuyTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun buyWithBalance() {
        stub.logIn("13800000001")
        val product = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "102") }
        stub.waitFor { product.productDetailInfo != null }
        product.findViewById<View>(R.id.tv_customer_buy).performClick() // 购买
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit).performClick()
        // The pay screen starts after the order is created, so the test waits for its intent.
        stub.waitFor { shadowOf(product).peekNextStartedActivity() != null }

        val pay = stub.next(product) as OrderPayAct
        val balance = pay.findViewById<View>(R.id.ll_balance)
        // The balance option turns enabled only once the pay data is in, so this wait marks the
        // screen as loaded.
        stub.waitFor { balance.isEnabled }
        pay.findViewById<EditText>(R.id.et_remark).setText("请包装好")
        balance.performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        stub.waitFor { pay.isFinishing }

        val paid = normalApi.getOrderList(mutableMapOf("page" to 1, "synthesize_status" to 1)).blockingGet().data!!
        // The note is what picks this order out from the others in the list.
        val order = paid.first { it.buyer_message == "请包装好" }
        assertEquals("699.00", order.pay_money) // 699 + 10 freight - the 10 coupon preselected
        // The starting 1000.00 minus the 699.00 paid leaves 301.00.
        assertEquals("301.00", normalApi.getUserAccountMoney().blockingGet().data!!.account.user_money)
    }
}
