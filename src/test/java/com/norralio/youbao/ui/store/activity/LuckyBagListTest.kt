/*
 * Drives StoreLuckyBagActivity against the stub server as the certified merchant account. It first
 * reads the balance line and the first bag row. It then creates and pays a second bag straight
 * through normalApi, not through the create screen, and runs the activity through pause and
 * resume. Last it opens the statement from the title's right-hand action. All steps share one
 * session and one activity, so their order matters: the 50.00 bag and the 4950.00 balance exist
 * only after the API calls.
 */
package com.norralio.youbao.ui.store.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** A certified merchant's lucky bags: the balance, the bags (a new one too on coming back), and the money statement behind "记录". */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LuckyBagListTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Waits until position 0 has a bound holder, so the !! below cannot fail. Called after a
     * reload, it returns whichever row is on top at that moment.
     */
    private fun firstRow(rv: RecyclerView): View {
        stub.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun merchantSeesBagsAndStatement() {
        stub.logIn("13800000002")
        val act = stub.start<StoreLuckyBagActivity> { StoreLuckyBagActivity.start(it) }
        val row = firstRow(act.findViewById(R.id.rv))
        // The balance fills in apart from the list, so a bound row does not mean the balance line
        // is set yet.
        stub.waitFor { act.findViewById<TextView>(R.id.tv_account).text.isNotEmpty() }
        assertEquals("当前可用余额：5000.00", act.findViewById<TextView>(R.id.tv_account).text.toString())
        assertEquals("金额：100.00元", row.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("领取进度：1/10个", row.findViewById<TextView>(R.id.tv_get_count).text.toString())

        // A second bag, made and paid from the balance on the create screen; coming back lists both
        val bag = normalApi.createLockyBag(mutableMapOf("red_type" to "luck_bag", "red_money" to "50", "red_num" to "5", "red_valid_day" to "1")).blockingGet().data!!
        normalApi.payLuckyBag(mutableMapOf("red_packet_id" to bag.red_packet_id, "pay_type" to "1", "is_use_balance" to "1")).blockingGet()
        // Pausing and resuming stands for the round trip to the create screen; the wait below
        // expects the activity to reload on resume.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(act); callActivityOnResume(act) }
        // Both conditions share one wait because list and balance may arrive separately. 5000.00
        // less the 50.00 bag gives 4950.00.
        stub.waitFor { act.adapter.itemCount == 2 && act.findViewById<TextView>(R.id.tv_account).text.endsWith("4950.00") }
        // The newest bag comes first: 50.00, then the earlier 100.00.
        assertEquals(listOf("50.00", "100.00"), act.adapter.data.map { it.red_money })
        assertEquals("绑定专粉数：0个", firstRow(act.findViewById(R.id.rv)).findViewById<TextView>(R.id.tv_bind_num).text.toString())

        act.findViewById<View>(R.id.tv_title_right).performClick()
        val statement = stub.next(act) as StoreLuckyBagItemisedActivity
        val entry = firstRow(statement.findViewById(R.id.rv))
        // Detail and amount are joined with a space so one assertion covers both.
        assertEquals("福袋支付 +50.00元", "${entry.findViewById<TextView>(R.id.tv_detail).text} ${entry.findViewById<TextView>(R.id.tv_amount).text}")
    }
}
