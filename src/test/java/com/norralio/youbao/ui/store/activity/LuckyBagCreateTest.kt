/*
 * As the merchant account, creates a lucky bag. An empty tap must first be refused with a toast.
 * Then a total of 50, 5 shares, and 2 and 10 in the time and fans fields are typed and submitted.
 * The pay screen must show ￥50.00. Paying from the balance closes it with a success toast, starts
 * the bag's detail page and leaves the balance at 4950.00.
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Creating a lucky bag of 50.00 in 5 shares and paying it from the balance: the balance drops by 50.00, the bag's page opens. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LuckyBagCreateTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun balancePaysNewBag() {
        stub.logIn("13800000002")
        val act = stub.start<StoreCreateLuckyBagActivity> { StoreCreateLuckyBagActivity.start(it) }
        act.findViewById<View>(R.id.tv_create_lucky_bag).performClick()
        assertEquals("总金额不能为空", stub.toast())
        act.findViewById<EditText>(R.id.et_total_money).setText("50")
        act.findViewById<EditText>(R.id.et_num).setText("5")
        act.findViewById<EditText>(R.id.et_time).setText("2")
        act.findViewById<EditText>(R.id.et_fans_money).setText("10")
        Thread.sleep(500) // the button takes one tap in half a second
        act.findViewById<View>(R.id.tv_create_lucky_bag).performClick()

        // The pay screen starts after the bag is created, so the test waits for its intent.
        stub.waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val pay = stub.next(act) as StoreLuckyBagPayActivity
        assertEquals("￥50.00", pay.findViewById<TextView>(R.id.tv_money).text.toString())
        pay.findViewById<View>(R.id.ll_balance).performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        stub.waitFor { pay.isFinishing }

        assertEquals("支付成功", stub.toast())
        assertEquals(StoreLuckyBagDetailActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        // 4950.00 is 50.00 below the balance before paying, which is the bag's total.
        assertEquals("4950.00", normalApi.getUserAccountMoney().blockingGet().data!!.account.user_money)
    }
}
