/*
 * Tests the deposit screen: the account starts with a zero deposit, and the pay screen refuses an
 * empty amount with a toast. With 500 typed and Alipay chosen, a deposit payment is created on the
 * server and handed to Alipay. The host reports Alipay as not installed, so the payment stays
 * unpaid and no screen follows. The server log is drained just before the paying tap, so only
 * entries from that tap are checked.
 */
package com.norralio.youbao.ui.auction.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** 缴纳保证金: an empty amount is refused; the amount typed goes to the deposit payment, which Alipay leaves unpaid on this host. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AuctionRecognizanceTest {
    @get:Rule
    val stub = StubServerRule()

    /** ToastUtil shows its text in the toast's own view */

    @Test
    fun depositPaymentCarriesTheAmount() {
        stub.logIn("13800000001")
        val act = stub.start<AuctionRecognizanceActivity> { AuctionRecognizanceActivity.start(it) }
        val amount = act.findViewById<TextView>(R.id.tv_recognizance_amount)
        stub.waitFor { amount.text.isNotEmpty() }
        // This account starts with no deposit, shown with the currency sign and two decimals.
        assertEquals("￥0.00", amount.text.toString())

        act.findViewById<View>(R.id.tv_add_recognizance).performClick()
        val pay = stub.next(act)
        pay.findViewById<View>(R.id.tv_pay_recognizance).performClick()
        // With no amount typed, the first tap is refused before any request is sent.
        assertEquals("充值金额不能为空", stub.toast())
        pay.findViewById<TextView>(R.id.et_amount).text = "500"
        pay.findViewById<View>(R.id.ll_alipay).performClick()
        // Drops the log entries from loading the screens, so the checks below see only the paying
        // tap.
        stub.server.drainLog()
        Thread.sleep(500) // setSingClick takes a second tap only after 500 ms
        pay.findViewById<View>(R.id.tv_pay_recognizance).performClick()
        val log = ArrayList<String>()
        // Each drainLog call returns only entries that arrived since the last call. They are
        // gathered into log on every poll, otherwise entries drained by an earlier poll would be
        // lost.
        stub.waitFor { log.addAll(stub.server.drainLog()); stub.toast() == "您还没有安装支付宝" }

        // The typed 500 is sent with two decimals, as 500.00.
        assertTrue(log.any { it.startsWith("pay alipay") && it.endsWith("500.00 (unpaid)") })
        assertTrue(log.any { it.startsWith("POST /api/v1/common/deposit-pay/create") })
        // No activity is started because the payment never completes.
        assertTrue(shadowOf(pay).nextStartedActivity == null)
    }
}
