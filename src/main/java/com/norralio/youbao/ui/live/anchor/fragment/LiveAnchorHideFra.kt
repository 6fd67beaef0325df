/*
 * Shows the goods list of the current live room, with delete and edit actions on each row. The
 * fragment first fills the list from the shared `LiveVM.hideGoods`. It then reloads pages from
 * `liveGoodsList` each time it resumes. Deleting a row calls `deleteProduct`, and finishing an
 * edit drops the row locally.
 */
package com.norralio.youbao.ui.live.anchor.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.ui.live.anchor.dialog.CreateLiveGoodsDia
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM

class LiveAnchorHideFra: BaseRVFra<ProductListBean, LiveAnchorHideFra.LiveAnchorAuctionAdapter>() {
    lateinit var vm: LiveVM
    override var layoutId = R.layout.fra_live_anchor_hide

    override var adapter = LiveAnchorAuctionAdapter()

    override fun onViewInited() {
        // `VitaOwner.Multiple` gives a `LiveVM` shared with other owners; it is assigned before
        // `loadSuccess` reads it below.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel()
        adapter.setOnItemChildClickListener { _, view, position ->
            val bean = adapter.getItem(position)
            when(view.id) {
                R.id.tv_del -> {
                    normalApi.deleteProduct(mutableListOf(bean.id)).bindMain(this).normalSub {
                        // Looks the row up again by id because the list may have been refreshed
                        // while the delete request ran, so the old position could be stale.
                        val index = adapter.data.indexOfFirst { it.id == bean.id }
                        if (index != -1) adapter.removeAt(index)
                    }
                }
                R.id.tv_edit -> {
                    CreateLiveGoodsDia.newInstance(true, bean).show(fragmentManager).setCreateFinishLis {
                        adapter.removeAt(position)
                    }
                }
            }
        }
        // Shows the goods already held in the view model at once, before any network page arrives.
        loadSuccess(vm.hideGoods)
    }


    override fun loadListData() {
        // Needs `LiveBiz.roomId` set beforehand; `page` comes from `BaseRVFra` paging.
        normalApi.liveGoodsList(LiveBiz.roomId, 0, page).bindMain(act).normalSub {
            loadSuccess(it.data?.product)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveAnchorHideFra()
    }


    inner class LiveAnchorAuctionAdapter : BaseTAdapter<ProductListBean>(R.layout.item_live_anchor_hide) {
        init {
            // Only these two views route clicks to the listener set in `onViewInited`.
            addChildClickViewIds(R.id.tv_del, R.id.tv_edit)
        }
        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.iv_image, item.picture, getGoodsCommonOptions())
            holder.setText(R.id.tv_title, item.name)
            holder.setText(R.id.tv_stock, "库存: ${item.stock}件")
            holder.setText(R.id.tv_current_price, "¥${item.price}")
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment returns to the foreground.
        refresh()
    }
}
