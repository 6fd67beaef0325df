/*
 * Handles a bid tap on the auction detail screen by reading the activity's current auction info
 * and refusing with a toast if the current user already holds the top bid. Otherwise it opens a
 * bid dialog whose confirm listener passes the chosen price to RecordBiz.bidPrice, posts it to the
 * server, and refreshes the activity's bid info on success.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.auction.dialog.AuctionBidDialog

//竞拍
internal class BidClickAction(private val activity: AuctionDetailAct) : Function0<Unit> {
    override fun invoke() {
        // Does nothing while product info or its auction_info has not loaded yet.
        val info = activity.productInfo?.auction_info?:return
        if(info.bidding_member_id == UserBiz.userId ){
            //您已经是最高出价者了 无需再次出价
            ToastUtil.normal("你已是最高出价者")
            return
        }
        AuctionBidDialog.instance(activity,info).apply {
            setSureBidListener {
                RecordBiz.bidPrice(activity.pId,info.product_name,it.toString(),info.start_price,"直播")
                // The price arrives as the listener argument and is sent as a string; failures are
                // shown by normalSub.
                normalApi.addBidPrice(activity.pId, it.toString())
                    .bindMain(activity.act)
                    .normalSub(onSuccess = {
                        ToastUtil.normal("出价成功")
                        activity.refreshBidInfo()
                    }, showFailureMsg = true)
            }
        }.run {
            showPopupWindow()
        }
    }
}
