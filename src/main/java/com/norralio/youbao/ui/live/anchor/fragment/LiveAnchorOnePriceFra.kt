/*
 * Shows the anchor's one-price goods for the live room, loaded page by page from the server, with
 * row actions to pin, edit or hide a product and a countdown for timed items. loadListData stops
 * the timer, fetches a page, keeps the server timestamp in currentSecond, derives each item's
 * remainingTime, passes the list to the base list fragment and restarts the timer. Each tick
 * re-derives remainingTime from the elapsed seconds and redraws the list. Creating, editing and
 * pinning all call refresh, so the list is reloaded after each change.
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
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.getViewModel
import com.androidisland.vita.vita
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.ui.live.anchor.dialog.CreateLiveGoodsDia
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM
import kotlinx.android.synthetic.main.fra_live_anchor_one_price.*

class LiveAnchorOnePriceFra : BaseRVFra<ProductListBean, LiveAnchorOnePriceFra.LiveAnchorOnePriceAdapter>() {


    companion object {
        @JvmStatic
        fun newInstance() = LiveAnchorOnePriceFra()
    }

    lateinit var countDownTimer: TCountDownTimer
    override var layoutId = R.layout.fra_live_anchor_one_price
    override var adapter = LiveAnchorOnePriceAdapter()
    var currentSecond = 0L
    lateinit var vm: LiveVM

    override fun onViewInited() {
        // vm must be assigned here, before the adapter reads its onePriceGoods list further down.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel()
        tv_create_goods.setSingClick {
            CreateLiveGoodsDia.newInstance(true).show(fragmentManager).setCreateFinishLis { refresh() }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            adapter.getItem(position).let { bean ->
                when (view.id) {
                    R.id.tv_top -> normalApi.topGoods(LiveBiz.roomId, bean.id).bindMain(this).normalSub({
                        refresh()
                    })
                    R.id.tv_edit -> {
                        CreateLiveGoodsDia.newInstance(true, bean).show(fragmentManager).setCreateFinishLis { refresh() }
                    }
                    R.id.tv_hide -> normalApi.delLiveRomeGoods(bean.id,LiveBiz.roomId)
                        .bindMain(this)
                        .normalSub({
                            // Hiding removes the row locally at the clicked position instead of
                            // reloading the page.
                            adapter.removeAt(position)
                        })
                }
            }
        }
        // Ticks every second; the elapsed milliseconds are applied to the server timestamp
        countDownTimer = TCountDownTimer.newInstance(this, countDownInterval = 1000).apply {
            setCountLis {
                // While the fragment is hidden, ticks keep arriving but change nothing.
                if (this@LiveAnchorOnePriceFra.isVisible) {
                    // Elapsed milliseconds are rounded to the nearest second, for example 2999 ms
                    // gives (2999 + 500) / 1000 = 3.
                    setRemainingTime(adapter.data, (it + 500) / 1000)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // The adapter starts from the view model's list until the first load replaces it.
        adapter.setNewInstance(vm.onePriceGoods)
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads, so changes made elsewhere show up when the anchor returns.
        refresh()
    }

    override fun loadListData() {
        // Stops the timer before the request, so no tick applies an old elapsed time to the
        // timestamp about to be replaced.
        countDownTimer.count = 0
        countDownTimer.cancel()
        normalApi.getLiveAnchorGoodsList(LiveBiz.roomId, 0, page)
            .bindMain(act)
            .normalSub(
                {
                    this.currentSecond = it.timestamp
                    setRemainingTime(it.data?.products)
                    loadSuccess(it.data?.products)
                    // The timer restarts only after a successful load, and stays stopped on
                    // failure.
                    countDownTimer.start()
                },
                {
                    loadFailure(it)
                }
            )

    }

    // Only items with a positive end_time get a value, for example end_time 1000, currentSecond
    // 900 and passTime 30 give 70 seconds.
    fun setRemainingTime(list: List<ProductListBean>?, passTime: Long = 0) {
        list?.forEach {
            if (it.end_time > 0) {
                it.remainingTime = it.end_time - currentSecond - passTime
            }
        }
    }


    inner class LiveAnchorOnePriceAdapter :
        BaseTAdapter<ProductListBean>(R.layout.item_live_anchor_one_price) {
        init {
            addChildClickViewIds(R.id.tv_top, R.id.tv_edit, R.id.tv_hide)
        }

        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.iv_cover, item.picture, goodsCommonOptions)
            holder.setText(R.id.tv_name, item.product_name)
            holder.setText(R.id.tv_storage, "库存: ${item.stock}件")
            // Countdown views are hidden by default because rows are recycled; they are shown
            // again only for an item that is still running.
            holder.gone(intArrayOf(R.id.tv_seckill, R.id.tv_down_time))
            holder.setText(R.id.tv_current_price, "¥${item.price}")
            if (item.end_time > 0) {
                // The shown time comes from the device clock through DateUtil, not from
                // remainingTime.
                val time = item.end_time - DateUtil.getCurrentSecond()
                if (time > 0) {
                    val map = DateUtil.secondToTimeMap(time)
                    holder.show(intArrayOf(R.id.tv_seckill, R.id.tv_down_time))
                    val hour = map["hour"]!!.fill0(2)
                    val minute = map["minute"]!!.fill0(2)
                    val second = map["second"]!!.fill0(2)
                    holder.setText(R.id.tv_down_time, "$hour:$minute:$second")
                } else {
                    // Posting defers the removal until the current bind pass is finished, because
                    // RecyclerView does not allow its data to change while it is binding.
                    recyclerView.post { remove(item) }
                }
            }
        }
    }
}
