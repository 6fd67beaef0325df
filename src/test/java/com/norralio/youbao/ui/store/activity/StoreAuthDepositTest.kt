/*
 * Prepares the uncertified account through normalApi: a real-name check, answered by the face
 * stub, then submitted certification data for cate_id 11. It then walks the confirm screen into
 * the cashier. The cashier must ask 500.00, and choosing Alipay must fail with a toast because the
 * device has no Alipay installed. Three checks then show the payment stayed unpaid: the server
 * log, no activity started from the cashier, and a merchant deposit still at 0.00.
 */
package com.norralio.youbao.ui.store.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Confirming submitted certification data: the cashier asks the category's deposit; an Alipay payment stays unpaid. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreAuthDepositTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun depositPaymentStaysUnpaid() {
        stub.logIn("13800000001")
        // The certifyId from initSmartVerify feeds faceRecognition, so these two calls must run in
        // this order and before the commit.
        val verify = normalApi.initSmartVerify("张三", "330106199001010011", "{}").blockingGet().data!!
        normalApi.faceRecognition(verify.resultObject.certifyId).blockingGet()
        normalApi.commitNewAuthenticationInfo(mutableMapOf("auth_type" to "1", "real_name" to "张三", "id_card" to "330106199001010011",
            "mobile" to "13800000001", "title" to "张三翠玉", "cate_id" to "11")).blockingGet()

        val affirm = stub.start<StoreAuthenticationAffirmActivity> { StoreAuthenticationAffirmActivity.startForResult(it, "1") }
        stub.waitFor { affirm.findViewById<TextView>(R.id.tv_merchant_name).text == "张三翠玉" }
        affirm.findViewById<View>(R.id.tv_commit).performClick()
        val cashier = stub.next(affirm) as StoreAuthencationCashierActivity
        assertEquals("￥500.00", cashier.findViewById<TextView>(R.id.tv_money).text.toString())
        cashier.findViewById<View>(R.id.ll_alipay).performClick()
        cashier.findViewById<View>(R.id.tv_pay).performClick()
        // The toast comes after an asynchronous step, so it is waited for rather than read at
        // once.
        stub.waitFor { stub.toast() == "您还没有安装支付宝" }

        // Only the start and end of the log line are pinned; the part in between is left free.
        assertTrue(stub.server.drainLog().any { it.startsWith("pay alipay") && it.endsWith(" 500.00 (unpaid)") })
        assertEquals(null, shadowOf(cashier).nextStartedActivity)
        assertEquals("0.00", normalApi.getMerchantInfo().blockingGet().data!!.deposit_money)
    }
}
