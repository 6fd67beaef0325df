/*
 * Acts as merchant 13800000003, who receives a bargaining enquiry from u1 over IM and answers it
 * with a price of 500 from the chat. The enquiry is a custom element whose data is EnquiryInfo as
 * JSON. The 消息 list is refreshed by leaving and re-entering the tab, and the u1 row then opens the
 * chat. Entering 500 in the quote dialog must put the price card and the offer text in the chat.
 * It must also create one product row named after the enquired item, at 500, with create_from 3.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.utils.gson.GsonUtil
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.message.fragment.MessageFragment
import com.tencent.imsdk.LocalIM
import com.tencent.imsdk.TIMCustomElem
import com.tencent.qcloud.tim.uikit.modules.chat.base.EnquiryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** A merchant answers a buyer's enquiry with a price: a one-off product at that price, an offer and its card. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UserChatQuoteTest {
    @get:Rule
    val stub = StubServerRule()

    private fun View.texts(): List<String> = (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }
        ?: listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun merchantQuotesAPrice() {
        stub.logIn("13800000003") // 王五, owner of store 2 (紫砂雅集)
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.tab_msg).performClick()
        // The enquiry is injected only after IM runs as u3, so it lands in that user's
        // conversations.
        stub.waitFor { LocalIM.get().loginUser == "u3" }
        // 张三 (u1) asks about 朱泥西施壶 (104), as the product page's 议价 sends it
        LocalIM.get().receiveC2C("u1", TIMCustomElem().apply {
            desc = "bargaining"
            data = GsonUtil.toJson(EnquiryInfo("104", "2", "老板你好，这件商品我很中意！请问300元可以卖吗？")).toByteArray()
        })
        // Leaving and re-entering the tab makes the list show the conversation the enquiry just
        // created.
        stub.tap(main.findViewById<View>(R.id.tab_home))
        main.findViewById<View>(R.id.tab_msg).performClick()
        val list = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv)
        // This also waits until every adapter item has a child view, so getChildAt at the adapter
        // index finds the row while all rows fit on screen.
        stub.waitFor { list.adapter.data.any { it.id == "u1" } && rv.childCount == list.adapter.data.size }
        rv.getChildAt(list.adapter.data.indexOfFirst { it.id == "u1" }).performClick()
        val chat = stub.next(main)

        stub.waitFor { chat.findViewById<View>(R.id.tv_enquiry)?.isShown == true }
        chat.findViewById<View>(R.id.tv_enquiry).performClick()
        // Picks the last showing dialog that holds the price field, skipping any other dialog that
        // may be showing at the same time.
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.et_money) != null }
        stub.waitFor { dialog() != null }
        val dialog = dialog()!!
        dialog.findViewById<EditText>(R.id.et_money).setText("500")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val messages = chat.findViewById<View>(R.id.chat_layout)
        stub.waitFor { "¥ 500" in messages.texts() }

        assertTrue("藏友，看你诚心想要，宝贝500元卖你吧！" in messages.texts())
        val product = stub.server.db.rows("products").first()
        assertEquals(listOf("朱泥西施壶", "500", "3"), listOf("name", "price", "create_from").map { product.get(it).asString })
    }
}
