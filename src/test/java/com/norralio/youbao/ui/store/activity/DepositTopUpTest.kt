/*
 * As the merchant account, opens the account web page and sends its JS bridge a deposit message,
 * which opens the deposit screen. The screen shows the current deposit and refuses an empty
 * amount. With 500 typed and the Alipay option chosen, it then tries to pay. With no Alipay app
 * present the payment ends in a toast, the server log holds an unpaid 500.00 payment, and the
 * deposit stays at 2000.00.
 */
package com.norralio.youbao.ui.store.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Topping up the store deposit from the wallet page's "deposit" action: an Alipay payment stays unpaid, the deposit is unchanged. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DepositTopUpTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun alipayTopUpStaysUnpaid() {
        stub.logIn("13800000002")
        val web = stub.start<CommonWebActivity> { CommonWebActivity.startAct(it, "我的账户", H5Url.myAccount) }
        // The message is posted straight to the named bridge, so no page script needs to run.
        web.JSInterface("YBAPPJSBridge").postMessage("""{"type":"deposit"}""")
        val act = stub.next(web) as StorePayRecognizanceActivity
        val amount = act.findViewById<TextView>(R.id.tv_recognizance_amount)
        stub.waitFor { amount.text.isNotEmpty() }
        assertEquals("￥2000.00", amount.text.toString())

        act.findViewById<View>(R.id.tv_pay_recognizance).performClick()
        assertEquals("充值金额不能为空", stub.toast())
        act.findViewById<EditText>(R.id.et_amount).setText("500")
        act.findViewById<View>(R.id.ll_alipay).performClick()
        Thread.sleep(500) // the button takes one tap in half a second
        act.findViewById<View>(R.id.tv_pay_recognizance).performClick()
        stub.waitFor { stub.toast() == "您还没有安装支付宝" }

        // The typed 500 appears in the log with two decimals, as 500.00.
        assertTrue(stub.server.drainLog().any { it.startsWith("pay alipay") && it.endsWith(" 500.00 (unpaid)") })
        assertEquals("2000.00", normalApi.getMerchantInfo().blockingGet().data!!.deposit_money)
    }
}
