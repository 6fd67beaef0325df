/*
 * Binds nothing per item: each row shows only the static content of
 * item_auction_recognizance_list, whatever the AuctionRecognizanceBean holds.
 */
package com.norralio.youbao.ui.auction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionRecognizanceBean

class AuctionRecognizanceListAdapter :
    BaseQuickAdapter<AuctionRecognizanceBean, BaseViewHolder>(R.layout.item_auction_recognizance_list) {

    override fun convert(holder: BaseViewHolder, item: AuctionRecognizanceBean) {
    }
}
