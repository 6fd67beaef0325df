/*
 * Sends a private order to a viewer from that viewer's chat message. The click dialog on the
 * message opens the send-order dialog, which already names the recipient. A cover comes from the
 * album, an empty name is refused, and then name, price and category are filled before sending.
 * The sent product is then found in the anchor goods API by name and checked for its recipient and
 * price.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openLiveAct
import com.norralio.youbao.ui.live.pickFromAlbum
import com.norralio.youbao.ui.live.pickSort
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LA7: from 张三's message the anchor sends him a private order of a new product. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SendOrderDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun sendOrderToAViewer() {
        stub.logIn("13800000003")
        val act = stub.openLiveAct()
        act.msgRv.row(1).performClick()
        stub.waitFor { act.fragment<ChatClickDia>()?.view != null }
        act.fragment<ChatClickDia>()!!.requireView().findViewById<View>(R.id.tv_send_order).performClick()
        var dia: SendOrderDia? = null
        stub.waitFor { dia = act.fragment(); dia?.view != null }
        val v = dia!!.requireView()
        stub.pickFromAlbum(act, v.findViewById(R.id.rl_goods_img))
        stub.waitFor { dia!!.map.get("covers") != null }
        // The recipient's name is filled in from the clicked message, not typed.
        assertEquals("张三", v.findViewById<TextView>(R.id.tv_to_user_name).text.toString())
        v.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请填写商品名称", stub.toast())
        v.findViewById<EditText>(R.id.et_name).setText("紫砂杯垫")
        v.findViewById<EditText>(R.id.et_price).setText("35")
        // Unlike the auction and flash-sale dialogs, no duration is chosen here before sending.
        stub.pickSort(act, v.findViewById(R.id.rl_type))
        stub.tap(v.findViewById(R.id.tv_ok))
        stub.waitFor { stub.toast() == "派发成功" }

        val sent = normalApi.getLiveAnchorGoodsList("1", 0, 1).blockingGet().data!!.products.first { it.product_name == "紫砂杯垫" }
        // Member id 1 is the sender of the clicked message, so the order is tied to that viewer.
        assertEquals(1, sent.send_member_id)
        assertEquals(35.0, sent.price.toDouble(), 0.0)
    }
}
