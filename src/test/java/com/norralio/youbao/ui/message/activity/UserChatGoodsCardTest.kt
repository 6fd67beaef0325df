/*
 * Opens the chat from unpaid order 303's pay screen and checks its goods bar. The bar must show
 * the product. When the buyer sends text, the order card must go out first and the typed text
 * second, and then the bar must hide. Before the order screen opens, the test visits the 消息 tab
 * and waits until IM reports user u1.
 */
package com.norralio.youbao.ui.message.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.tencent.imsdk.LocalIM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The chat module as UserChatActivity uses it: an unpaid order's goods bar goes out as an order card before the typed text. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UserChatGoodsCardTest {
    @get:Rule
    val stub = StubServerRule()

    private fun View.texts(): List<String> = (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }
        ?: listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun orderCardGoesWithTheText() {
        stub.logIn("13800000001")
        stub.start<MainActivity> { MainActivity.start(it) }.findViewById<View>(R.id.tab_msg).performClick()
        stub.waitFor { LocalIM.get().loginUser == "u1" }

        val order = stub.start<OrderPayAct> { OrderPayAct.startAct(it, "303") }
        // The test waits for the order to load, so the chat opened from the title's right icon
        // carries its goods.
        stub.waitFor { order.getData() != null }
        order.findViewById<View>(a.tlib.R.id.iv_title_right).performClick()
        stub.waitFor { shadowOf(order).peekNextStartedActivity() != null }
        val chat = stub.next(order)
        val bar = chat.findViewById<View>(R.id.tuikit_chat_goods)
        assertTrue(bar.isShown)
        assertEquals("小叶紫檀手串", chat.findViewById<TextView>(R.id.tuikit_goods_name).text.toString())

        chat.findViewById<EditText>(R.id.tuikit_input_text).setText("什么时候到货？")
        chat.findViewById<View>(R.id.send_btn).performClick()
        val messages = chat.findViewById<View>(R.id.tuikit_chat_message_layout)
        stub.waitFor { "什么时候到货？" in messages.texts() }
        assertEquals(View.GONE, bar.visibility)
        // The filter keeps both texts in screen order, so the list shows that the order number
        // appears above the typed message.
        assertEquals(listOf("订单号：YB2024010100303", "什么时候到货？"), messages.texts().filter { it == "订单号：YB2024010100303" || it == "什么时候到货？" })
    }
}
