/*
 * Applies to withdraw commission. The page must first show the seeded balance and card. A blank
 * amount is refused, and a typed amount with the password submits the request. The review page
 * that follows shows the amount and the audit notes, and the server's commission drops by the
 * amount: 300.00 − 50 = 250.00.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowDialog

/** Withdrawing commission: a blank amount is refused; the typed one, with the password, goes to review. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WithdrawalApplyActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun commissionGoesToReview() {
        stub.logIn("13800000002") // 李四: commission 300.00, a bound card
        val act = stub.start<WithdrawalApplyActivity> { WithdrawalApplyActivity.start(it, isCommission = true) }
        // Both the balance and the card's last four digits must show before confirming, because
        // they fill in separately.
        stub.waitFor { act.findViewById<TextView>(R.id.tv_money).text == "300.00" && act.findViewById<TextView>(R.id.tv_card_no).text == "1234" }
        Thread.sleep(300) // the bound account's answer is in too
        stub.tap(act.findViewById<View>(R.id.tv_confirm))
        assertEquals("填写金额有误", stub.toast())

        act.findViewById<EditText>(R.id.et_money).setText("50")
        stub.tap(act.findViewById<View>(R.id.tv_confirm))
        // Typing six digits into the dialog is enough to submit; no further click follows before
        // the page finishes.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.pet_password).setText("123456")
        stub.waitFor { act.isFinishing }

        val review = stub.next(act)
        // The amount shows with two decimals and a 元 suffix, so 50 becomes "50.00元".
        stub.waitFor { review.findViewById<TextView>(R.id.tv_money).text == "50.00元" }
        assertEquals("已提交佣金提现审核", review.findViewById<TextView>(R.id.tv_head_title).text.toString())
        assertEquals("15号之前审核", review.findViewById<TextView>(R.id.tv_audit_cycle).text.toString())
        assertEquals("250.00", normalApi.getAccountIndex().blockingGet().data!!.commission_money)
    }
}
