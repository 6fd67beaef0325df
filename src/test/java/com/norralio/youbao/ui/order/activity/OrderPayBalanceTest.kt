/*
 * Pays unpaid order 303 from the balance. OrderPayAct is built by hand from the intent that
 * startAct records on a plain host activity, so its extras are the ones the real start call puts.
 * After loading, the test checks the countdown format, selects the balance through tap, which
 * fails if the view is disabled, and reads the amount due as shown. After paying, order 303 must
 * read status 1, the balance must fall by exactly that shown amount, and the pay-success web page
 * must open.
 */
package com.norralio.youbao.ui.order.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.math.BigDecimal

/** Paying the unpaid order 303 with the balance: the order is paid, the balance drops, the result page opens. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OrderPayBalanceTest {
    @get:Rule
    val stub = StubServerRule()
    /** A finger's tap: a disabled view takes none. */
    private fun tap(v: View) {
        assertTrue(v.isEnabled)
        v.performClick()
    }

    /**
     * Reads the balance string that the server reports for the logged-in account.
     */
    private fun balance() = getNormalApi().getUserAccountMoney().blockingGet().data!!.account.user_money

    @Test
    fun balancePaysTheOrder() {
        stub.logIn("13800000001")
        assertEquals("1000.00", balance())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderPayAct.startAct(host, "303")
        val act = Robolectric.buildActivity(OrderPayAct::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val balanceText = act.findViewById<android.widget.TextView>(R.id.tv_balance)
        // Both the order data and the balance text must be in before anything is tapped.
        stub.waitFor { act.getData() != null && balanceText.text.contains("1000") }
        val time = act.findViewById<android.widget.TextView>(R.id.tv_time)
        stub.waitFor { time.text.isNotEmpty() }
        // Hours may have any number of digits, while minutes and seconds take exactly two, so
        // 剩余支付时间：1小时05分钟09秒 matches.
        assertTrue(time.text.toString(), Regex("剩余支付时间：\\d+小时\\d{2}分钟\\d{2}秒").matches(time.text)) // not raw ms

        tap(act.findViewById(R.id.ll_balance))
        assertTrue(act.findViewById<View>(R.id.tv_balance_select_state).isSelected)
        // 应付 as shown (the first usable coupon is preselected)
        val shown = act.findViewById<android.widget.TextView>(R.id.tv_actually_paid).text.toString().removePrefix("¥").toBigDecimal()
        tap(act.findViewById(R.id.tv_pay))
        stub.waitFor { act.isFinishing }

        assertEquals(1, getNormalApi().getOrderDetail("303").blockingGet().data!!.order_status)
        // BigDecimal equality also compares scale, so the server string must carry as many
        // decimals as the difference. For example, 1000.00 minus a shown 699.00 is 301.00, and
        // only "301.00" matches it.
        assertEquals(BigDecimal("1000.00") - shown, balance().toBigDecimal())
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, next.component!!.className)
        // The result page's url must equal the one H5Url.paySuccess builds for this order id.
        assertEquals(H5Url.paySuccess("303"), next.getStringExtra("url"))
    }
}
