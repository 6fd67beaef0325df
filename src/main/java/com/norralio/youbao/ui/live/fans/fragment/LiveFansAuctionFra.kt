/*
 * Lists the current live room's auction items, reloading when the fragment becomes visible or when
 * the "refresh_live_auction" event fires. Each load stores the server timestamp in currentSecond,
 * derives every item's remainingTime from it and then starts a one-second countdown timer whose
 * ticks recompute remainingTime and redraw the list. Child clicks on a row either place a bid or
 * open ordering or payment, using the shared PlayLiveVM for the click record.
 */
package com.norralio.youbao.ui.live.fans.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.fill0
import a.tlib.utils.toint
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM
import com.norralio.youbao.ui.order.activity.OrderPayAct

class LiveFansAuctionFra : BaseRVFra<ProductListBean, LiveFansAuctionFra.LiveAuctionAdapter>() {
    var currentSecond = 0L
    override var adapter = LiveAuctionAdapter()

    override fun onViewInited() {
        // vm is lateinit and is read by the pay-button handler, so it must be assigned here before
        // any click can arrive.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
        setBackgroundColor(R.color.white)
        adapter.setOnItemClickListener { _, view, position ->
            val fansInfoBean = adapter.data[position]
            AuctionDetailAct.startAct(act, fansInfoBean.id)
        }

        LiveEventBus.get<Any>("refresh_live_auction").observe(this) {
            refresh()
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val fansInfoBean = adapter.data[position]
            when(view.id){
                R.id.tv_join -> {
                    //这里是加价
                    RecordBiz.bidPrice(
                        fansInfoBean.id,fansInfoBean.product_name, (fansInfoBean.current_price.toint()+fansInfoBean.bid_price.toint()).toString(),
                        fansInfoBean.start_price, "直播"
                    )
                    // The bid is the integer sum of current price and increment, e.g.
                    // current_price "100" and bid_price "10" send "110"; the success callback is
                    // empty, so the list updates only via a reload.
                    normalApi.addBidPrice(fansInfoBean.id, "${fansInfoBean.current_price.toint()+fansInfoBean.bid_price.toint()}", LiveBiz.roomId).bindMain(this).normalSub({

                    }, context = context, showLoading = true)
                }
                // An order_id of "0" means no order exists yet, so one is created from the sku;
                // any other value opens payment for that existing order.
                R.id.tv_pay -> {
                    RecordBiz.roomBuyClick("room_pay_button",vm.liveData.merchant.member_id,vm.liveData.merchant.title,vm.liveData.cate_title,vm.liveData.title,fansInfoBean.id, "直播拍卖", fansInfoBean.current_price, fansInfoBean.product_name)
                    //这里弹下单页面
                    if (fansInfoBean.order_id=="0") OrderBiz.createOrderStartAct(act, fansInfoBean.sku_id)
                    else OrderPayAct.startAct(act, fansInfoBean.order_id)
                }
            }
        }
        countDownTimer = TCountDownTimer.newInstance(this, countDownInterval = 1000L)
            .apply {
                setCountLis {
                    if (isVisible()){
                        // Adding 500 before dividing rounds the millisecond count to the nearest
                        // second, e.g. 2600 ms gives 3 s.
                        setRemainingTime(adapter.data,(it+500)/1000)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        showLoading()
    }

    override fun onVisible() {
        super.onVisible()
        refresh()
    }

    override fun loadListData() {
        // The count is reset and the timer stopped while loading, so ticks cannot apply an elapsed
        // time to a list that is being replaced; it restarts only after a successful load.
        countDownTimer.count = 0L
        countDownTimer.cancel()
        normalApi.getLiveFansGoodsList(LiveBiz.roomId,1,page).bindMain(this).normalSub({
            this.currentSecond = it.timestamp
            setRemainingTime(it.data?.auction_products)
            loadSuccess(it.data?.auction_products)
            countDownTimer.start()
        }, {
            loadFailure(it)
        })
    }

    /**
     * 设置剩余时间
     * passTime:手机秒数 - 请求到数据的秒数
     */
    fun setRemainingTime(list : List<ProductListBean>?,passTime : Long = 0){
        list?.forEach {
            if (it.end_time > 0){
                // For example, end_time 1000, server second 900 and 30 elapsed seconds give 70;
                // items with end_time 0 keep their previous remainingTime.
                it.remainingTime = it.end_time -currentSecond - passTime
            }
        }
    }

    var anchorID = ""
    var roomId = ""
    lateinit var countDownTimer: TCountDownTimer
    lateinit var vm: PlayLiveVM
    class LiveAuctionAdapter : BaseTAdapter<ProductListBean>(R.layout.item_live_fan_auction) {
        init {
            // Registering these ids is what routes taps on the bid and pay buttons to the
            // child-click listener rather than the row listener.
            addChildClickViewIds(R.id.tv_join, R.id.tv_pay)
        }
        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.iv_img, item.picture)
            item.apply {
                holder.setText(R.id.tv_name, product_name)
                holder.setText(R.id.tv_add_price, "加价幅度 ${bid_price}")
                holder.setText(R.id.tv_current_price, "当前价 ${GoodsBiz.formatPrice(current_price)}")
                holder.setText(R.id.tv_join, "出一手 +${bid_price}")

                // Every status view is hidden first because rows are recycled, and each branch
                // below shows only the views for its case.
                holder.gone(R.id.tv_seckill, R.id.tv_down_time, R.id.tv_pay,R.id.tv_has_auction,R.id.tv_join,R.id.tv_has_pay)

                // Items sent by the current user show no countdown: a positive order_status shows
                // the paid label, anything else shows the ended label and pay button.
                if (send_member_id.toString() == UserBiz.getUserId()){
                    //是自己的拍品,直接显示状态
                    if (order_status > 0){
                        holder.show(R.id.tv_has_pay)
                    }else{
                        holder.show(R.id.tv_has_auction,R.id.tv_pay)
                        holder.setText(R.id.tv_down_time,"已截拍")
                    }
                }else{
                    if (end_time > 0) {
                        // The countdown text uses the device clock rather than remainingTime; e.g.
                        // end_time 1000 at device second 940 leaves 60.
                        val difference = end_time-DateUtil.getCurrentSecond()
                        if (difference > 0){
                            val secondMap = DateUtil.secondToTimeMap(difference)
                            holder.show(R.id.tv_seckill, R.id.tv_down_time, R.id.tv_join)
                            // Hours, minutes and seconds are each zero-padded to two digits, e.g.
                            // 60 seconds shows 00:01:00.
                            holder.setText(R.id.tv_down_time, "${secondMap["hour"]!!.fill0(2)}:${secondMap["minute"]!!.fill0(2)}:${secondMap["second"]!!.fill0(2)}")
                        }else{
                            // Removal is posted so the adapter's data is not changed while this
                            // row is still being bound.
                            recyclerView.post {
                                remove(item)
                            }
                        }
                    }
                }

            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveFansAuctionFra {
            return LiveFansAuctionFra()
        }
    }
}
