/*
 * Opens StoreRecognizanceWithdrawActivity, waits for the 2000.00 deposit, and opens the password
 * dialog. An empty password must be refused with a toast. A 6-digit one must finish the activity
 * and set the server deposit to 0.00. The next screen shows the review for 2000.00 with a 3-day
 * cycle, and cancelling it through the dialog's right button must restore 2000.00.
 */
package com.norralio.youbao.ui.store.activity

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

/** Withdrawing the store deposit: the password sends it to review; cancelling the review gives the deposit back. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreRecognizanceWithdrawActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Reads the deposit from the server each time, so the result does not depend on what the
     * screen shows.
     */
    private fun deposit() = normalApi.getMerchantInfo().blockingGet().data!!.deposit_money

    @Test
    fun depositWithdrawalIsReviewedAndCancelled() {
        stub.logIn("13800000002") // 李四: store 翠玉轩 with a 2000.00 deposit, a bound card
        val act = stub.start<StoreRecognizanceWithdrawActivity> { StoreRecognizanceWithdrawActivity.start(it) }
        stub.waitFor { act.findViewById<TextView>(R.id.tv_recognizance_amount).text.toString() == "￥2000.00" }
        stub.tap(act.findViewById<View>(R.id.tv_add_recognizance))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_commit).performClick()
        // The refusal is checked synchronously, so the toast must appear directly on the click.
        assertEquals("请输入6位密码", stub.toast())
        dialog.findViewById<EditText>(R.id.et_password).setText("123456")
        stub.tap(dialog.findViewById<View>(R.id.btn_commit))
        stub.waitFor { act.isFinishing }
        // The deposit reads 0.00 while the withdrawal is under review; it comes back only on
        // cancel.
        assertEquals("0.00", deposit())

        val review = stub.next(act)
        stub.waitFor { review.findViewById<TextView>(R.id.tv_money).text == "2000.00元" }
        assertEquals("审核周期3天", review.findViewById<TextView>(R.id.tv_audit_cycle).text.toString())
        review.findViewById<View>(R.id.tv_confirm).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_right).performClick()
        stub.waitFor { review.isFinishing }
        assertEquals("2000.00", deposit())
    }
}
