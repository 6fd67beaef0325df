/*
 * Lists a merchant's auction orders for one auction state in a paged list. newInstance stores flag
 * and type in the arguments, and onViewInited reads them back, gives type to the adapter, sets row
 * clicks and starts the first load. loadListData fetches the current page for that type into the
 * base list.
 */
package com.norralio.youbao.ui.auction.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionOrderListBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.auction.adapter.AuctionOrderListAdapter
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity

class AuctionOrderFragment : BaseRVFra<AuctionOrderListBean, AuctionOrderListAdapter>() {
    override var layoutId: Int = R.layout.fragment_auction_product_manager
    override var adapter = AuctionOrderListAdapter()

    var flag: Int = 0
    var type: Int = 4 //拍卖状态

    companion object {
        fun newInstance(item: Int, type: Int): AuctionOrderFragment {
            val fragment = AuctionOrderFragment()
            val pairs = arrayOf(FLAG to item, TYPE to type)
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, pairs)
            fragment.arguments = bundle
            return fragment
        }

        const val FLAG = "flag"
        const val TYPE = "type"
    }

    override fun onViewInited() {
        // arguments!! throws if the fragment was given no arguments. A missing key reads as 0,
        // which replaces the default 4 for type.
        flag = arguments!!.getInt(FLAG)
        type = arguments!!.getInt(TYPE)
        adapter.setAuctionState(type)
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            (baseQuickAdapter.data[i] as AuctionOrderListBean).apply {
                // A row with an order id opens the merchant order detail, and a row whose id is
                // null or empty opens the auction product by product_id.
                if (!order_id.isNullOrEmpty()) {
                    MerchantOrderDetailActivity.start(act, order_id)
                } else {
                    AuctionDetailAct.startAct(act, product_id)
                }
            }
        }
        loadListData()
    }

    override fun loadListData() {
        // page comes from the base list class. The response data goes to loadSuccess, and lv and
        // srl are passed to normalSub with it.
        normalApi.getMerchantAuctionOrderList(page, type).bindMain(this).normalSub(
            {
                loadSuccess(it.data)
            }, lv = lv, srl = srl
        )
    }
}
