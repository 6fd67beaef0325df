/*
 * Buys in a live room as a viewer in two ways, both ending on the order payment screen. One goes
 * through the goods bag's first product. The other goes through the private order the anchor sends
 * over the API, which pops up a receive-order dialog on the viewer's screen. The shared pay helper
 * waits for the payment data to load and returns the first product's name for comparison.
 */
package com.norralio.youbao.ui.live.fans.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import a.tlib.utils.retrofit.RequestMap
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.asUser
import com.norralio.youbao.ui.live.fans.fragment.LiveFanOnePriceFra
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openRoom
import com.norralio.youbao.ui.live.row
import com.norralio.youbao.ui.order.activity.OrderPayAct
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LF4: buying in a live room, from the goods bag or from the private order the anchor sends the viewer. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveFansGoodsDiaTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Takes the payment screen started from the room and waits for its order data; it returns the
     * first product's name, so it suits only single-product orders.
     */
    private fun pay(act: androidx.fragment.app.FragmentActivity): String {
        val pay = stub.next(act) as OrderPayAct
        stub.waitFor { pay.getData() != null }
        return pay.getData()!!.products.first().product_name
    }

    @Test
    fun goodsBagBuysAProduct() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        val act = fra.requireActivity()
        fra.requireView().findViewById<View>(R.id.ll_live_baby2).performClick()
        var list: RecyclerView? = null
        // The goods fragment and its list both appear asynchronously, so they are looked up on
        // every poll until row 0 is bound.
        stub.waitFor { list = act.fragment<LiveFanOnePriceFra>()?.view?.findViewById(R.id.rv); list?.findViewHolderForAdapterPosition(0) != null }
        list!!.row(0).findViewById<View>(R.id.tv_buy).performClick()
        assertEquals("朱泥西施壶", pay(act))
    }

    @Test
    fun privateOrderFromTheAnchorBuys() {
        stub.logIn("13800000001")
        val fra = stub.openRoom("1")
        val act = fra.requireActivity()
        // The anchor (王五) sends product 103 to 张三 (id 1) as a private order
        stub.asUser("13800000003") {
            // Sent under the anchor's account to member 1, the logged-in viewer. Product 103 goes
            // as a fixed-price order, since is_auction is 0.
            normalApi.uploadGoods(RequestMap.create().put("live_room_list_id", "1").put("is_auction", 0)
                .put("product_data", "[103]").put("im_account_id", "1").build()).blockingGet()
        }
        var dia: ReceiveOrderDia? = null
        // The dialog comes up on its own when the room delivers the order, with no tap from the
        // viewer, so it is awaited.
        stub.waitFor { dia = act.fragment(); dia?.view != null }
        dia!!.requireView().findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("小叶紫檀手串", pay(act))
    }
}
