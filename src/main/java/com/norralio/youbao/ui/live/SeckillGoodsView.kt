/*
 * Shows a flash-sale goods card for a live room from an IM message and counts down until the sale
 * ends. setData fills in the picture, name and price, and shows the buy button only when isFans is
 * true. It then starts one CountDownTimer from end_date minus now_time, treated as seconds.
 * hasFinish is false while a countdown runs and becomes true on a zero end date, on an end already
 * passed, or when the timer finishes; in the last two cases the view also hides itself. cancel
 * stops the running timer.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.DateUtil
import a.tlib.utils.decimals1
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.retrofit.ioMain

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.OrderBiz

import kotlinx.android.synthetic.main.view_seckill_goods.view.*

import java.util.Calendar
import java.util.TimeZone

class SeckillGoodsView : FrameLayout {

    var msgBean: LiveIMMsgBean.Message? = null
    var isFans = false
    /**
     * Cleared at the start of setData, and set back to true on each path that ends or skips the
     * countdown.
     */
    var hasFinish = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    fun initView() {
        inflate(context, R.layout.view_seckill_goods, this)
    }

    fun setData(message: LiveIMMsgBean.Message, isFans: Boolean) {

        hasFinish = false
        this.isFans = isFans
        msgBean = message
        show()
        if (isFans) {
            tv_buy.show()
            tv_buy.setSingClick {
                OrderBiz.createOrderStartAct(context as FragmentActivity, message.sku_id)
            }
        } else {
            tv_buy.hide()
        }

        iv_goods.load(context, message.picture)
        tv_name.text = message.product_name
        tv_price.text = GoodsBiz.formatPrice(message.price).zoomSmallFirst()

        val diff = message.end_date - message.now_time
        val calendar = Calendar.getInstance()
        // Stops any timer left from an earlier setData, so two countdowns never write to the same
        // views.
        countDownTimer?.cancel()
        // A zero end date means no deadline: the card stays visible and only the timer row is
        // hidden.
        if (message.end_date == 0.toLong()) {
            ll_time.hide()
            hasFinish = true
            return
        } else if (diff <= 0) {
            hasFinish = true
            gone()
        } else {
            // diff is in seconds, so 90 gives a 90,000 ms timer that ticks every 100 ms.
            countDownTimer = object : CountDownTimer(diff * 1000, 100) {
                override fun onFinish() {
                    hasFinish = true
                    ll_time.hide()
                    // Only when isFans is false is the end of the sale reported for
                    // LiveBiz.roomId.
                    if (!isFans) normalApi.seckillFinish(LiveBiz.roomId).ioMain().subscribe()
                    gone()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Subtracting the zone's raw offset makes the mm:ss format show the remaining
                    // duration rather than a clock time; the added 1000 rounds up, so 59,500 ms
                    // left reads 01:00.
                    calendar.timeInMillis =
                        millisUntilFinished - TimeZone.getDefault().rawOffset + 1000
                    val time = calendar.getTime()
                    val timeStr = DateUtil.dateSimpleFormat(time, "mm:ss")
                    ll_time.show()
                    tv_time.text = timeStr
                    val rate = millisUntilFinished * 1.0 / 1000
                    // In the last 30 seconds the text switches to seconds with a decimal, e.g.
                    // 12,300 ms gives 12.3, which is passed to decimals1.
                    if (rate <= 30f) {
                        tv_time.text = rate.toString().decimals1()
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    var countDownTimer: CountDownTimer? = null

    /**
     * CountDownTimer.cancel does not run onFinish, so hasFinish and visibility stay as they were.
     */
    fun cancel() {
        countDownTimer?.cancel()
    }
}
