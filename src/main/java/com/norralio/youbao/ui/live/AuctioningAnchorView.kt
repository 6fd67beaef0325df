/*
 * The host's version of the auction card. It reuses the parent's data binding and countdown, but
 * inflates its own layout, shows the price with a "¥" prefix and hides the bid button. When the
 * countdown ends it hides itself and, unless the user is a child account, reports the finish to
 * the server with retries.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.zoomSmallFirst

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.UserBiz

import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_auctioning_anchor.view.*

class AuctioningAnchorView : AuctioningFansView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // This runs from the parent constructor, so it must not depend on this class's own properties.
    override fun initView() {
        FrameLayout.inflate(context, R.layout.view_auctioning_anchor, this)
    }

    override fun setData(message: LiveIMMsgBean.Message) {
        super.setData(message)
        ////价格数据
        tv_price.text = ("¥" + message.current_price).zoomSmallFirst(0.7f)
        // The start-price label shows only while no bid has raised the price above the start
        // price.
        tv_price_qi.show(message.current_price == message.start_price)
        tv_bid.gone()
    }

    override fun auctionFinish() {
        this.gone()
        if(!UserBiz.isChild()) {
            auctionFinishNet(3)
        }
    }

    // count is the number of retries left, so a first call with 3 allows up to four requests, each
    // one second after a failure. Nothing is sent while msgBean is null, and success does nothing.
    fun auctionFinishNet(count: Int) {
        msgBean?.also {
            normalApi.auctionFinish(it.product_id,LiveBiz.roomId).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).normalSub({

            }, {
                //失败重试
                if (count > 0) {
                    this@AuctioningAnchorView.postDelayed({
                        auctionFinishNet(count - 1)
                    }, 1000)
                }
            }, showToast = false)
        }
    }
}
