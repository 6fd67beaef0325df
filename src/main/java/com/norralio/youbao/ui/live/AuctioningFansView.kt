/*
 * This is the viewer's live-auction card. setData binds the product, makes the bid button send the
 * current price plus the increment, and starts a countdown to end_date. When the countdown ends it
 * calls auctionFinish, which subclasses override. bidPrice then updates the price from later
 * messages, and hasFinish records whether a countdown is running.
 */
package com.norralio.youbao.ui.live

import a.tlib.logger.YLog
import a.tlib.utils.DateUtil
import a.tlib.utils.decimals1
import a.tlib.utils.gone
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.retrofit.normalSub

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.FrameLayout

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.android.synthetic.main.view_auctioning.view.*

open class AuctioningFansView : FrameLayout {
    // initView is called here, so a subclass swaps the layout by overriding it.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    // This is assigned only after a countdown starts, and it is the same object that the bid click
    // captures.
    var msgBean: LiveIMMsgBean.Message? = null
    open fun initView() {
        FrameLayout.inflate(context, R.layout.view_auctioning, this)
    }

    //竞拍结束
    var countDownTimer: CountDownTimer? = null
    var showGoodsViewLis: ((LiveIMMsgBean.Message) -> Unit)? = null

    var hasFinish = true




    open fun setData(message: LiveIMMsgBean.Message) {
        hasFinish = false
        this@AuctioningFansView.show()
        //竞拍页面数据的
        tv_bid.setSingClick {
            RecordBiz.bidPrice(
                message.product_id,
                message.product_name,
                (message.current_price.toint() + message.bid_price.toint()).toString(),
                message.start_price,
                "直播"
            )

            normalApi.addBidPrice(
                message.product_id,
                (message.current_price.toint() + message.bid_price.toint()).toString(),
                LiveBiz.roomId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).normalSub({


            },
                showLoading = true
            )
        }

        tv_bid.text = "出一手\n" + "+" + message.bid_price
        iv_goods.load(context, message.picture)
        tv_name.text = message.product_name
        tv_time.text = ""
        ////价格数据
        tv_price.text = GoodsBiz.formatPrice(message.current_price).zoomSmallFirst(0.7f)
        var c = Calendar.getInstance()
        var weekLeft: Long = 0
        // end_date is in seconds, so an end 60 s away gives 60000 ms.
        weekLeft = (message.end_date * 1000 - System.currentTimeMillis())
        // The earlier timer is cancelled before a new one replaces it, so two countdowns never run
        // together.
        countDownTimer?.cancel()
        // If the auction has already ended, no timer starts and msgBean keeps its previous value.
        if (weekLeft <= 0) {
            this@AuctioningFansView.gone()
            hasFinish = true
            return
        }

        countDownTimer = object : CountDownTimer(weekLeft, 100) {
            override fun onTick(millisUntilFinished: Long) {
                val time: Date
                // Subtracting the raw zone offset lets the mm:ss format show the remaining
                // duration. Adding 1000 rounds it up, so 59500 ms shows 01:00.
                c.timeInMillis =
                    (millisUntilFinished - TimeZone.getDefault()
                        .getRawOffset()) + 1000
                time = c.time
                var timeDate = DateUtil.dateSimpleFormat(time, "mm:ss")
                tv_time.text = timeDate
                val value = millisUntilFinished * 1.0 / 1000
                // In the last 30 seconds the text switches to the remaining seconds as a number
                // passed through decimals1.
                if (value <= 30) {
                    tv_time.text = value.toString().decimals1()
                }
            }

            override fun onFinish() {
                YLog.d("结束了")
                hasFinish = true
                auctionFinish()
            }
        }.apply { start() }

        msgBean = message
    }


    fun bidPrice(message: LiveIMMsgBean.Message) {
        // The shared message is updated so the next bid builds on the new price, but here the
        // price is not shrunk with zoomSmallFirst.
        msgBean?.current_price = message.current_price
        tv_price.text = GoodsBiz.formatPrice(message.current_price)

    }

    open fun auctionFinish() {
        this.gone()
    }


    // This stops only the timer. The view stays visible and hasFinish is not changed.
    fun cancel() {
        countDownTimer?.cancel()
    }
}
