/*
 * Lists the merchant's auction deposit records page by page, using BaseRVAct's page counter and
 * its loadSuccess to fill the adapter. Each page response also carries two summary totals, which
 * are written to the header in yuan.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionRecognizanceBean
import com.norralio.youbao.ui.auction.adapter.AuctionRecognizanceListAdapter
import kotlinx.android.synthetic.main.activity_auction_recognizance_list.*

class AuctionRecognizanceListActivity : BaseRVAct<AuctionRecognizanceBean, AuctionRecognizanceListAdapter>() {
    override var adapter: AuctionRecognizanceListAdapter = AuctionRecognizanceListAdapter()

    override val layoutId: Int = R.layout.activity_auction_recognizance_list

    override fun onViewInited() {
        setTitle("参拍保证金")
        loadListData()
    }

    override fun loadListData() {
        // The base class's page number selects which page to request; passing the refresh layout
        // and loading view lets normalSub manage their states.
        normalApi.getAuctionRecognizanceList(page).bindMain(this).normalSub({
            it.data?.let { dt ->
                tv_freeze?.text = "${dt.deposit_sum_1}元"
                tv_breach?.text = "${dt.deposit_sum_3}元"
                // When the response has no data, loadSuccess is not called here.
                loadSuccess(dt.list)
            }
        }, refreshLayout = srl, loadView = lv)
    }


    companion object{
        @JvmStatic
        fun start(act: Activity){
            act.startActivity(IntentUtil.createIntent(act, AuctionRecognizanceListActivity::class.java))
        }
    }
}
