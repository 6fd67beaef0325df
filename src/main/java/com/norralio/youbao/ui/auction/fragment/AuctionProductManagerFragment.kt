/*
 * Shows a merchant's auction products for one auction state and lets the merchant act on each row.
 * Arguments built by newInstance are read in onViewInited, which configures the adapter, wires the
 * click handlers, subscribes to the "RefreshFragment" event and starts a countdown timer. The list
 * is reloaded on every resume and on each refresh event, with loadListData requesting the current
 * page for the stored type. Row actions call the API directly and update the adapter or show
 * toasts and dialogs from the callbacks.
 */
package com.norralio.youbao.ui.auction.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.MerchantAuctionListBean
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.auction.adapter.AuctionProductManagerAdapter
import com.norralio.youbao.ui.commodity.dialog.ShareDialog
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import com.norralio.youbao.ui.store.dialog.AuthenticationDialog

/**
 * Desc：商品管理列表
 */
class AuctionProductManagerFragment : BaseRVFra<MerchantAuctionListBean, AuctionProductManagerAdapter>(){

    companion object{
        /**
         * Packs item, type and unAuth into the arguments Bundle that onViewInited reads back, so
         * the fragment should be built here rather than through its constructor.
         */
        fun newInstance(item:Int,type:Int,unAuth:Boolean = false):AuctionProductManagerFragment{
            val fragment = AuctionProductManagerFragment()
            val args = Bundle()
            IntentUtil.fillBundleArguments(args, arrayOf(FLAG to item, TYPE to type, UNAUTH to unAuth))
            fragment.arguments = args
            return fragment
        }
        const val FLAG = "flag"
        const val TYPE = "type"
        const val UNAUTH = "unauth"
    }

    /**
     * Filled from the FLAG argument in onViewInited.
     */
    var flag:Int = 0
    override var layoutId: Int = R.layout.fragment_auction_product_manager
    override var adapter: AuctionProductManagerAdapter = AuctionProductManagerAdapter()
    /**
     * The default 4 is overwritten from the TYPE argument before any load, and the value is shared
     * by the adapter display and the list request.
     */
    var type:Int = 4                     //拍卖状态
    /**
     * Holds the product ids sent to upDownProduct; it is cleared at the start of every child
     * click, so it carries at most one id.
     */
    private var ids = mutableListOf<String>()

    override fun onViewInited() {
        // The !! throws if the fragment has no arguments; a missing key yields 0 from getInt.
        flag = arguments?.getInt(FLAG)!!
        type = arguments?.getInt(TYPE)!!
        val unAuth = getBooleanArgument(UNAUTH, false)
        adapter.setAuthState(unAuth)
        adapter.setAuctionState(type) //拍卖状态
        adapter.setOnItemClickListener { adapter, _, position ->
            AuctionDetailAct.startAct(getAct()!!,(adapter.data[position] as MerchantAuctionListBean).product_id )
        }

        //item子点击事件
        adapter.setOnItemChildClickListener { t, view, pos ->
            ids.clear()
            val itemBean = t.data[pos] as MerchantAuctionListBean
            when (view.id) {
                2131298318 -> {
                    // 分享
                    ProgressDiaUtil.show(getAct())
                    // Fetches the full product detail, then copies only the share-related fields
                    // into a new ProductDetailBean for ShareDialog; if the response has no
                    // product, no dialog is shown, and the final callback dismisses the progress
                    // dialog opened above.
                    normalSub(bindMain(getNormalApi().getAuctionProductDetail(itemBean.product_id), getAct()), { wrapper ->
                        val product = wrapper.data?.product
                        product?.let {
                            ShareDialog.instance(getAct(), ProductDetailBean().apply {
                                picture = it.picture
                                name = it.name
                                intro_text = it.intro_text
                                price = it.price
                                share_url = it.share_url
                                id = it.id
                                commission_price = it.commission_price
                            }).showPopupWindow()
                        }
                    }, {}, {
                        ProgressDiaUtil.dismiss()
                    })
                }
                R.id.tv_check -> {
                    //查看审核状态
                    when (itemBean.state) {
                        -1 -> {
                            ToastUtil.normal(
                                "商品未通过审核\n\n原因：${
                                    if (itemBean.reason.isNullOrEmpty()) "未填写，请联系客服" else itemBean.reason
                                }\n\n",
                                R.drawable.bg_toast
                            )
                        }
                        0 -> {
                            ToastUtil.normal(
                                "商品审核中\n\n审核时间：1-3个工作日",
                                R.drawable.bg_toast
                            )
                        }
                        1 -> {
                            ToastUtil.normal("商品已通过审核\n\n", R.drawable.bg_toast)
                        }
                    }
                }
                R.id.tv_gray -> {
                        //下架
                        ids.add(itemBean.product_id)
                        // On success the row is removed at the position captured when the click
                        // happened, so the list is not refetched for this change.
                        normalSub(bindMain(getNormalApi().upDownProduct(ids,0), getAct()),{wrapper ->
                            ToastUtil.normal("下架成功")
                            t.removeAt(pos)
                        },{
                            ToastUtil.normal("下架失败")
                        })
                    }
                R.id.tv_state-> {
                    //前往认证
                    AuthenticationDialog.newInstance(getAct()).also {
                        // The listener opens real-name verification and then closes the dialog.
                        it.setListener {
                            RealNameActivity.start(getAct())
                            it.dismiss()
                        }
                    }.showPopupWindow()
                }
            }
        }
        // 收到刷新事件时重新加载数据
        LiveEventBus.get("RefreshFragment", Boolean::class.java).observe(this@AuctionProductManagerFragment, Observer { loadListData() })

        showLoading()
        //倒计时开启
        with(TCountDownTimer.newInstance(this)){
            // Each tick redraws the visible rows with payload 1 so the adapter can update a
            // partial row instead of rebinding it fully.
            setCountDownLis {
                //计时中，刷新可见条目
                (rv.layoutManager as LinearLayoutManager).also {
                    val f = it.findFirstVisibleItemPosition()
                    val e = it.findLastVisibleItemPosition()
                    // The count covers one position past the last visible row: for f = 3 and e = 7
                    // it refreshes 6 items, positions 3 to 8.
                    adapter.notifyItemRangeChanged(f, e-f+2, 1)
                }
            }
            start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, in addition to the reloads triggered
        // by "RefreshFragment" events.
        refresh()
    }

    /**
     * 加载网络数据列表
     */
    override fun loadListData() {
        //获取列表数据
        normalSub(bindMain(getNormalApi().getMerchantAuctionList(type, getPage()), getAct()),{ it ->
            loadSuccess(it.data)
        },customSrl = srl, customLv = lv)
    }


}
