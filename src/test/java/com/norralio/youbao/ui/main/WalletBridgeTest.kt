/*
 * Follows 我的钱包 from the 我的 tab of user 13800000002 into the account web page. There it drives the
 * page's YBAPPJSBridge with a withdrawal message for type 2. The message is posted from a separate
 * thread, as the page's script would post it. The test then waits for WithdrawalApplyActivity to
 * show the 2000.00 balance and the merchant tip.
 */
package com.norralio.youbao.ui.main

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.mine.activity.WithdrawalApplyActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** 我的钱包: the account page opens, and its bridge's "withdrawal" action opens the 货款 withdrawal with the balance. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WalletBridgeTest {
    @get:Rule
    val stub = StubServerRule()

    private fun View.web(): WebView? = this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).web() } }

    @Test
    fun bridgeOpensWithdrawal() {
        stub.logIn("13800000002") // 李四: 货款 2000.00, a bound card
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.tab_mine).performClick()
        // The service list fills only after the tab's data arrives, so the test waits for rows
        // before searching them by their label.
        stub.waitFor { (main.findViewById<RecyclerView>(R.id.rv_service)?.childCount ?: 0) > 0 }
        val tools = main.findViewById<RecyclerView>(R.id.rv_service)
        (0 until tools.childCount).map { tools.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_action).text == "我的钱包" }.performClick()
        val page = stub.next(main)
        // Only the part before the query string is compared, so extra query parameters on the
        // loaded URL don't affect the check.
        assertEquals(H5Url.myAccount.substringBefore("?"), page.intent.getStringExtra("url")!!.substringBefore("?"))

        // The page's script posts to YBAPPJSBridge from the bridge's own thread
        val bridge = shadowOf(page.window.decorView.web()!!).getJavascriptInterface("YBAPPJSBridge")
        // Calling postMessage by reflection keeps the test off the bridge's concrete type; join
        // ensures the call has returned before the test waits for the next activity.
        Thread { bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, """{"type":"withdrawal","params":{"type":"2","isApply":"0"}}""") }
            .apply { start(); join() }
        stub.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val apply = stub.next(page)
        assertEquals(WithdrawalApplyActivity::class.java, apply.javaClass)
        stub.waitFor { apply.findViewById<TextView>(R.id.tv_money).text == "2000.00" }
        assertEquals(View.VISIBLE, apply.findViewById<View>(R.id.tv_tips_merchant).visibility)
    }
}
