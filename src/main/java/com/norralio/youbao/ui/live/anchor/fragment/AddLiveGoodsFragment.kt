/*
 * Shows the goods an anchor has added for a live session, with one list per fragment instance. A
 * type 0 instance reads the one-price list from the host activity's intent extras; any other type
 * reads the auction list. The host appends or replaces rows through addData and setSelectData and
 * reads them back through getDataList. Deleting a row removes it, notifies AddLiveGoodsAct and
 * shows the empty state when nothing remains. Editing fetches the product detail and opens
 * ReleaseProductActivity with request code 10. loadListData does nothing, so rows come only from
 * the extras and from host calls.
 */
package com.norralio.youbao.ui.live.anchor.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.ui.live.anchor.activity.AddLiveGoodsAct
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity

class AddLiveGoodsFragment :
    BaseRVFra<ProductListBean, AddLiveGoodsFragment.LiveAddGoodsListAdapter>() {
    private var dataList: List<ProductListBean>? = null

    companion object {
        const val TYPE = "type"

        /**
         * 添加直播商品Fragment实例对象
         *
         * @param type 0加一口价商品 1拍卖商品
         */
        fun newInstance(type: Int) = AddLiveGoodsFragment().apply {
            arguments = Bundle().apply {
                IntentUtil.fillBundleArguments(this, arrayOf<Pair<String, Any?>>(TYPE to type))
            }
        }
    }

    /**
     * Stays 0 until onViewInited reads the argument; convert reads it to decide whether the edit
     * button shows.
     */
    var type: Int = 0

    override var layoutId: Int = R.layout.fragment_live_good_select

    override var adapter: LiveAddGoodsListAdapter = LiveAddGoodsListAdapter()

    override fun onViewInited() {
        // Casting after a null-safe call throws if arguments is null, so the fragment must be
        // created through newInstance.
        type = arguments?.getInt(TYPE) as Int
        if (type == 0) {
            // The !! makes the one-price extra required, while a missing auction extra leaves
            // dataList null.
            dataList =
                getAct().getSerializableExtra<List<ProductListBean>>("onePriceList")!!
        } else {
            dataList = getAct().getSerializableExtra("auctionList") as List<ProductListBean>?
        }
        adapter.setList(dataList)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.iv_delete -> {
                    // The host is notified after the removal, so it sees the list without this
                    // row.
                    adapter.removeAt(position)
                    (getAct() as AddLiveGoodsAct).setResultData()
                    if (adapter.data.size == 0) {
                        lv?.showEmpty()
                    }

                }
                // This branch fires only for type 0 lists, since the edit icon is hidden
                // otherwise. The fetched detail's data must be non-null because of the !!.
                R.id.iv_edit -> normalApi.getProductDetail(item.id).bindMain(this)
                    .normalSub({ it ->
                        ReleaseProductActivity.startForResult(10, getAct(), it.data!!)
                    }, context = getContext())
            }
        }
    }

    fun addData(data: ProductListBean){
        adapter.addData(data)
    }

    fun setSelectData(list:List<ProductListBean>){
        adapter.setList(list)
    }

    fun getDataList(): List<ProductListBean> = adapter.data

    override fun loadListData() {}

    inner class LiveAddGoodsListAdapter : BaseTAdapter<ProductListBean>(R.layout.item_add_live_goods) {

        init {
            addChildClickViewIds(R.id.iv_edit, R.id.iv_delete)
        }

        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            GlideUtil.load(
                context,
                item.picture,
                holder.getView(R.id.iv_image),
                options = goodsCommonOptions
            )
            holder.getView<TextView>(R.id.tv_name).text = item.name
            // The edit icon is visible only when the fragment holds the one-price list.
            holder.show(R.id.iv_edit, type == 0)
            // An is_auction value of 0 shows the price and the stock in dark text. Any other value
            // shows the start-price label, the start price and the bid increment in red.
            if (item.is_auction == 0) {
                holder.getView<View>(R.id.tv_price_tips).gone()
                holder.getView<TextView>(R.id.tv_price).text = "￥${item.price}"
                holder.getView<TextView>(R.id.tv_bid_tips).text = "库存："
                val tvStock = holder.getView<TextView>(R.id.tv_stock)
                tvStock.text = item.stock
                tvStock.setTextColor(ContextCompat.getColor(tvStock.context, R.color.c_333))
            } else {
                holder.getView<TextView>(R.id.tv_price_tips).apply { text = "起拍价："; show() }
                holder.getView<TextView>(R.id.tv_price).text = "￥${item.start_price}"
                holder.getView<TextView>(R.id.tv_bid_tips).text = "加价幅度："
                val tvStock = holder.getView<TextView>(R.id.tv_stock)
                // The bid increment gets a unit suffix, so a bid_price of "10" displays as "10元".
                tvStock.text = item.bid_price + "元"
                tvStock.setTextColor(
                    ContextCompat.getColor(
                        tvStock.context,
                        R.color.color_E42D00
                    )
                )
            }
        }
    }
}
