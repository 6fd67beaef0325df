/*
 * When a bid refresh response arrives, hides the progress dialog and then runs the optional
 * listener, without reading the response, which may be null.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.retrofit.ResWrapper
import com.norralio.youbao.bean.AuctionBidRefreshBean

internal class RefreshBidInfoCallback(private val listener: (() -> Unit)?)
  : (ResWrapper<AuctionBidRefreshBean>?) -> Unit {

    override fun invoke(p1: ResWrapper<AuctionBidRefreshBean>?) {
        ProgressDiaUtil.dismiss()
        listener?.invoke()
    }
}
