/*
 * Shows a live room's product list to fans, loaded from the server for the current room and page,
 * with a buy button that either starts an order from the SKU or opens payment for an existing
 * order. The list reloads whenever the fragment becomes visible and whenever a
 * "refresh_live_one_price" event arrives. Each load stops and resets a one-second countdown timer
 * before the request, stores the server timestamp, and restarts the timer once the data is shown.
 */
package com.norralio.youbao.ui.live.fans.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.fill0
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM
import com.norralio.youbao.ui.order.activity.OrderPayAct

/**
 * 直播间粉丝端-商品列表
 * */
class LiveFanOnePriceFra : BaseRVFra<ProductListBean, LiveFanOnePriceFra.LiveFanOnePriceAdapter>() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveFanOnePriceFra()
    }

    override var adapter = LiveFanOnePriceAdapter()
    lateinit var vm: PlayLiveVM
    lateinit var countDownTimer: TCountDownTimer

    /**
     * Server timestamp from the last successful load, in the same unit as end_time; it is the base
     * that setRemainingTime subtracts from.
     */
    var currentSecond: Long = 0.toLong()

    override fun onViewInited() {
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
        setBackgroundColor(R.color.white)
        adapter.setOnItemClickListener { _, view, position ->
            val item = adapter.getItem(position)
            RecordBiz.roomBuyClick("room_pay_button", vm.liveData.merchant.member_id, vm.liveData.merchant.title,
                    vm.liveData.cate_title, vm.liveData.title, item.id, "直播一口价", item.price, item.product_name)
            ProductDetailActivity.startAct(act, item.id)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.tv_buy -> {
                    // An order_id of "0" leads to creating a new order for the SKU; any other
                    // value opens payment for that existing order.
                    if (item.order_id == "0")
                        OrderBiz.createOrderStartAct(act, item.sku_id)
                    else
                        OrderPayAct.startAct(act, item.order_id)
                }
            }
        }
        //刷新列表
        LiveEventBus.get<Any>("refresh_live_one_price").observe(this) {
            refresh()
        }

        countDownTimer = TCountDownTimer.newInstance(this, interval = 1000).apply {
            setCountLis {
                if (isVisible) {
                    // Rounds the tick value to the nearest whole second before using it as
                    // passTime: 1499 gives 1 and 1500 gives 2.
                    setRemainingTime(adapter.data, (it + 500) / 1000)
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
        // Resetting before the request stops ticks during loading from applying an old passTime to
        // the list that replaces it.
        countDownTimer.setCount(0)
        countDownTimer.cancel()
        normalApi.getLiveFansGoodsList(LiveBiz.roomId, 0, page)
                .bindMain(this)
                .normalSub({
                    currentSecond = it.timestamp
                    setRemainingTime(it.data?.products)
                    loadSuccess(it.data?.products)
                    countDownTimer.start()
                }, {
                    loadFailure(it)
                })
    }

    /**
     * For example, end_time 1000, currentSecond 940 and passTime 15 give remainingTime 45. Items
     * whose end_time is zero or less keep their old value, and a null list is skipped.
     */
    fun setRemainingTime(list: MutableList<ProductListBean>?, passTime: Long = 0) {
        list?.forEach {
            if (it.end_time > 0) {
                it.remainingTime = it.end_time - currentSecond - passTime
            }
        }
    }

    inner class LiveFanOnePriceAdapter : BaseTAdapter<ProductListBean>(R.layout.item_live_fans_one_price) {

        init {
            addChildClickViewIds(R.id.tv_buy)
        }

        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.img_title, item.picture)
            holder.setText(R.id.tv_title, item.product_name)
            holder.setText(R.id.tv_sale_stock, "已售${item.sales}    剩余库存${item.stock}")
            holder.setText(R.id.tv_current_price, "¥${item.price}")
            // Every optional view is reset first because view holders are reused, so a previous
            // item's tags must not carry over.
            holder.gone(R.id.tv_seckill, R.id.tv_down_time, R.id.tv_self_send, R.id.tv_has_pay)
            holder.show(R.id.tv_buy)

            // IDs are compared as strings. The user's own items never show a countdown. Once such
            // an item has a positive order_status, the paid tag replaces the buy button.
            if (item.send_member_id.toString() == UserBiz.userId) {
                holder.show(R.id.tv_self_send)
                if (item.order_status > 0) {
                    holder.show(R.id.tv_has_pay)
                    holder.gone(R.id.tv_buy)
                }
            } else if (item.end_time > 0) {
                // The countdown shown here comes from the device clock, not from the remainingTime
                // field that the timer updates.
                val remainingTime = item.end_time.minus(DateUtil.getCurrentSecond())
                if (remainingTime > 0) {
                    val map = DateUtil.secondToTimeMap(remainingTime)
                    holder.show(R.id.tv_seckill, R.id.tv_down_time)
                    holder.setText(R.id.tv_down_time, "${fill0(map["hour"]!!, 2)}:${fill0(map["minute"]!!, 2)}:${fill0(map["second"]!!, 2)}")
                } else {
                    // Removal is posted so the adapter's data is not changed while a row is being
                    // bound. An expired item disappears on the next frame.
                    recyclerView.post {
                        remove(item)
                    }
                }
            }
        }
    }
}
