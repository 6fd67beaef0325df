/*
 * Shows the anchor's auction products for the current live room, each with a live countdown to its
 * end time. Loading the list cancels and resets the one-second timer, takes the server timestamp
 * as the reference second, computes each item's remaining seconds and then restarts the timer.
 * Each tick recomputes the remaining time from that same server second minus the rounded elapsed
 * seconds, then redraws the list. When a timed item reaches zero while being bound, it is removed
 * from the adapter.
 */
package com.norralio.youbao.ui.live.anchor.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.fill0
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.view.View

import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.ui.live.anchor.dialog.CreateLiveAuctionDia
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM

class LiveAnchorAuctionFra: BaseRVFra<ProductListBean, LiveAnchorAuctionFra.LiveAnchorAuctionAdapter>() {

    companion object{
        @JvmStatic
        fun newInstance() = LiveAnchorAuctionFra()
    }

    override var layoutId: Int = R.layout.fra_live_anchor_auction

    override var adapter: LiveAnchorAuctionAdapter = LiveAnchorAuctionAdapter()

    lateinit var vm: LiveVM

    lateinit var countDownTimer: TCountDownTimer

    override fun onViewInited() {
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<LiveVM>()
        requireView().findViewById<View>(R.id.tv_create_goods).setSingClick {
            // After a product is created in the dialog, the list reloads from the server.
            val dia = CreateLiveAuctionDia.newInstance().show(fragmentManager) as CreateLiveAuctionDia
            dia.createFinishLis = {
                refresh()
            }
        }
        countDownTimer = TCountDownTimer.newInstance(this, countDownInterval = 1000L).apply {
            countLis = object : ((Long)->Unit){
                override fun invoke(it: Long) {
                    // Ticks that arrive while the fragment is hidden are skipped entirely.
                    if(isVisible){
                        // elapsed milliseconds rounded to whole seconds
                        val tim = (it + 500)/1000
                        // For example, end_time 1000, server second 900 and 2400 ms elapsed give
                        // (2400+500)/1000 = 2, so the item shows 98 seconds left.
                        setRemainingTime(adapter.data, tim)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // The adapter starts from the list held by the LiveVM obtained above.
        adapter.setNewInstance(vm.auctionGoods)
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun loadListData() {
        // Resetting the count makes the elapsed time restart from the new server timestamp, so
        // time already counted is not subtracted again.
        countDownTimer.count = 0
        countDownTimer.cancel()
        normalApi.getLiveAnchorGoodsList(LiveBiz.roomId, 1, page).bindMain(act)
                .normalSub({
                               currentSecond = it.timestamp
                               setRemainingTime(it.data?.auction_products)
                               loadSuccess(it.data?.auction_products)
                               countDownTimer.start()
                           }, {
                               loadFailure(it)
                           })
    }

    /**
     * The remaining time is computed from scratch on every call, never decremented; an end_time of
     * 0 or less leaves remainingTime untouched.
     */
    fun setRemainingTime(list: List<ProductListBean>?, passTime: Long = 0){
        list?.forEach {
            if(it.end_time > 0) {
                it.remainingTime = it.end_time - currentSecond - passTime
            }
        }
    }

    var currentSecond: Long = 0

    inner class LiveAnchorAuctionAdapter: BaseTAdapter<ProductListBean>(R.layout.item_live_anchor_auction){
        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.iv_photo, item.picture, goodsCommonOptions)
                    .setText(R.id.tv_name, item.product_name)
                    .setText(R.id.tv_add_price, "加价幅度 ${item.bid_price}")
                    .setText(R.id.tv_current_price, "当前价 ¥${item.current_price}")
                    .hide(intArrayOf(R.id.tv_seckill, R.id.tv_down_time))

            // Items without an end time keep both countdown views hidden.
            if(item.end_time > 0){
                if(item.remainingTime > 0){
                    val map = DateUtil.secondToTimeMap(item.remainingTime)
                    holder.show(intArrayOf(R.id.tv_seckill, R.id.tv_down_time))
                            .setText(R.id.tv_down_time,
                                     "${map["hour"]!!.fill0(2)}:${map["minute"]!!.fill0(2)}:${map["second"]!!.fill0(2)}")
                }else{ // 倒计时为0时，删除秒杀商品
                    // The removal is posted so the adapter data is not changed while this item is
                    // still being bound.
                    recyclerView.post { remove(item) }
                }
            }
        }
    }

}
