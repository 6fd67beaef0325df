/*
 * Lists the current user's auction bids in a two-column staggered grid, fetched page by page from
 * getBidList using the type argument. The list reloads on every onResume, so it is fetched again
 * when the user returns from the detail or payment screens. Item taps open the auction detail
 * page. Child-view taps route an unpaid win to payment instead.
 */
package com.norralio.youbao.ui.mine.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MineBidBean
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.mine.adapter.MineAuctionBidAdapter
import com.norralio.youbao.ui.order.activity.OrderPayAct
import java.util.ArrayList

class MineAuctionBidFragment : BaseRVFra<MineBidBean, MineAuctionBidAdapter>() {

    override var adapter: MineAuctionBidAdapter = MineAuctionBidAdapter(ArrayList())

    var flag: Int = 0
    var type: Int = 0

    override fun onViewInited() {
        flag = arguments?.getInt(FLAG)!!
        // type both selects which list the server returns and gates payment, since only type 2 or
        // higher can lead to commitAuctionOrder.
        type = arguments?.getInt(TYPE)!!
        rv.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as MineBidBean
            // Example: with type 2, a bid where winner_member_id equals UserBiz.userId and
            // winner_is_paid is 0 goes to commitAuctionOrder. If winner_is_paid is 1 or another
            // member won, the detail page opens.
            if (type>=2 && item.winner_member_id == UserBiz.userId && item.winner_is_paid==0) {
                commitAuctionOrder(item)
            } else {
                AuctionDetailAct.startAct(act,item.product_id)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as MineBidBean
            AuctionDetailAct.startAct(act,item.product_id)
        }
    }

    override fun onResume() {
        super.onResume()
        loadListData()
    }

    override fun loadListData() {
        // The response's product list goes to loadSuccess, and lv and srl are passed to normalSub
        // along with the success callback.
        normalApi.getBidList(type,page).bindMain(this).normalSub({
            loadSuccess(it.data?.product)
        },lv = getLv(), srl=getSrl() )
    }

    companion object {
        const val FLAG = "flag"
        const val TYPE = "type"
        fun newInstance(item: Int, type: Int): MineAuctionBidFragment {
            val fra = MineAuctionBidFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(FLAG to item, TYPE to type))
            fra.arguments = bundle
            return fra
        }
    }

    /**
     * Reuses an existing order when order_id is non-empty by opening its payment page directly;
     * otherwise OrderBiz.createOrderStartAct receives the sku_id to create the order.
     */
    private fun commitAuctionOrder(bean: MineBidBean) {
        //如果有订单id
        if (!bean.order_id.isNullOrEmpty()) {
            OrderPayAct.startAct(act, bean.order_id)
        } else {
            //创建订单跳转支付页面
            OrderBiz.createOrderStartAct(act, bean.sku_id)

        }
    }
}
