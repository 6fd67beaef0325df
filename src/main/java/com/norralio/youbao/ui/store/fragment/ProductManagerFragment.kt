/*
 * Shows one page-by-page list of the merchant's products, filtered by the type passed to
 * newInstance, and handles each row's actions. onViewInited builds the query map from the
 * arguments, sets up the adapter and its click handlers, then loads the first page; loadListData
 * adds the current page number to the same map. Delete, take-down and put-up calls remove the row
 * on success and show the empty view when no rows are left. Take-down and put-up also set the
 * top-level isEditProductList flag, and the next instance that becomes visible inside
 * PublishActivity refreshes and clears it.
 */
package com.norralio.youbao.ui.store.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductManagerBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.commodity.dialog.ShareDialog
import com.norralio.youbao.ui.mine.activity.PublishActivity
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import com.norralio.youbao.ui.store.adapter.ProductManagerAdapter
import com.norralio.youbao.ui.store.dialog.AuthenticationDialog
import com.norralio.youbao.ui.store.dialog.StoreRuleDialog
import com.norralio.youbao.widget.MsgPupopWindow
import kotlin.jvm.JvmStatic

class ProductManagerFragment : BaseRVFra<ProductManagerBean, ProductManagerAdapter>() {
    companion object {
        const val TYPE = "type"
        const val UNAUTH = "unauth"

        /**
         * Packs type and unAuth under TYPE and UNAUTH; onViewInited and getBooleanArgument read
         * them back.
         */
        @JvmStatic
        fun newInstance(type: Int, unAuth: Boolean = false): ProductManagerFragment {
            val fragment = ProductManagerFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(
                TYPE to type,
                UNAUTH to unAuth,
            ))
            fragment.arguments = bundle
            return fragment
        }
    }

    override var layoutId = R.layout.fragment_product_manager

    override var adapter =
        ProductManagerAdapter()


    var type: Int = 0

    /**
     * Query sent with each list request; the filter key is set once, and "page" is overwritten on
     * every load.
     */
    var map: MutableMap<String, String> = mutableMapOf()

    override fun onViewInited() {
        // With no arguments this block is skipped, so type stays 0, the map gets no filter key and
        // the rule banner keeps its layout state.
        arguments?.run {
            type = getInt(TYPE)
            // Example: type 1 gives {product_status=1} with the banner hidden; type 2 gives
            // {state=-1} with the banner shown.
            when (type) {
                0 -> {
                    map["product_status"] = "0"
                    view?.findViewById<View>(R.id.ll_click)?.gone()

                }
                1 -> {
                    map["product_status"] = "1"
                    view?.findViewById<View>(R.id.ll_click)?.gone()
                }
                else -> {
                    map["state"] = "-1"
                    view?.findViewById<View>(R.id.ll_click)?.show()
                }
            }
        }
        // The adapter gets type and unAuth before any data loads, so every row is drawn with them.
        adapter.type = this.type
        val unauth = getBooleanArgument(UNAUTH)
        adapter.unAuth = unauth
        this.adapter.setOnItemChildClickListener { adapter, view, position ->
            val ids = arrayListOf<String>()
            ids.add((adapter.data[position] as ProductManagerBean).id)
            when (view.id) {
                // For type 0 this button deletes after a confirmation popup that cannot be closed
                // by tapping outside; for any other type it takes the product down at once with
                // status 0.
                R.id.tv_gray -> {//删除 / 下架
                    if (this.type == 0) {
                        MsgPupopWindow(act).run {
                            setTitleGone()
                            setMsg("删除后不可恢复，是否确定删除商品？")
                            setLeft("确定") {
                                dismiss()
                                ProgressDiaUtil.show(act)
                                normalApi.deleteProduct(ids).bindMain(act)
                                    .normalSub({
                                        ToastUtil.normal("删除成功")
                                        // Removes the row at the position captured when it was
                                        // clicked, and shows the empty view once the last row is
                                        // gone.
                                        adapter.removeAt(position)
                                        if (adapter.data.size == 0) lv?.showEmpty()
                                        ProgressDiaUtil.dismiss()
                                    }, {
                                        ProgressDiaUtil.dismiss()
                                    })
                            }
                            setRight("取消") {
                                dismiss()
                            }
                            setOutSideDismiss(false).showPopupWindow()
                        }
                    } else {
                        ProgressDiaUtil.show(act)
                        normalApi.upDownProduct(ids, 0).bindMain(this)
                            .normalSub({
                                ToastUtil.normal("下架成功")
                                adapter.removeAt(position)
                                // Sets the process-wide flag so another list in PublishActivity
                                // reloads when it next becomes visible.
                                isEditProductList = true
                                if (adapter.data.size == 0) lv?.showEmpty()
                                ProgressDiaUtil.dismiss()
                            }, {
                                ProgressDiaUtil.dismiss()
                            })
                    }
                }
                // Puts the product up with status 1, with the same success handling as taking it
                // down.
                R.id.tv_up -> {
                    ProgressDiaUtil.show(act)
                    normalApi.upDownProduct(ids, 1).bindMain(this)
                        .normalSub({
                            ToastUtil.normal("上架成功")
                            adapter.removeAt(position)
                            isEditProductList = true
                            if (adapter.data.size == 0) lv?.showEmpty()
                            ProgressDiaUtil.dismiss()
                        }, {
                            ProgressDiaUtil.dismiss()
                        })
                }
                // Fetches the full product detail for the share dialog; the progress dialog is
                // closed only in the third callback given to normalSub.
                R.id.tv_share -> {
                    ProgressDiaUtil.show(act)
                    normalApi.getProductDetail((adapter.data[position] as ProductManagerBean).id).bindMain(this)
                        .normalSub({
                            it.data?.run {
                                ShareDialog.instance(act,this,true).showPopupWindow()
                            }
                        }, {

                        }, {
                            ProgressDiaUtil.dismiss()
                        })
                }
                // This button and tv_create_auction2 run the same code: fetch the detail, then
                // open ReleaseProductActivity with request code 10, with no progress dialog shown.
                R.id.tv_create_auction->{
                    normalApi.getProductDetail((adapter.data[position] as ProductManagerBean).id).bindMain(this)
                        .normalSub({
                            it.data?.run {
                                ReleaseProductActivity.startForResult(
                                    10,
                                    act,
                                    this,
                                    true,
                                true)

                            }
                        }, null, null, act)
                }
                R.id.tv_create_auction2 -> {
                    normalApi.getProductDetail((adapter.data[position] as ProductManagerBean).id).bindMain(this)
                        .normalSub({
                            it.data?.run {
                                ReleaseProductActivity.startForResult(
                                    10,
                                    act,
                                    this,
                                    true,
                                    true)

                            }
                        }, null, null, act)
                }
                // The dialog's action opens RealNameActivity and then closes the dialog.
                R.id.tv_state -> {
                    AuthenticationDialog.newInstance(act).run {
                        setListener {
                            RealNameActivity.start(act)
                            dismiss()
                        }
                        showPopupWindow()
                    }

                }
            }
        }
        this.adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as ProductManagerBean).run {
                // is_auction 0 opens the product detail, and its last flag is true only for type
                // 0; any other value opens the auction detail.
                when (this.is_auction) {
                    0 -> {
                        ProductDetailActivity.startAct(act, id,false,true,this@ProductManagerFragment.type==0)
                    }
                    else -> {
                        AuctionDetailAct.startAct(act, id)
                    }
                }
            }
        }
        view?.findViewById<View>(R.id.ll_click)?.setSingClick {
            StoreRuleDialog.instance(act).showPopupWindow()
        }
        // The first page loads only after the filter map and the handlers are set.
        loadListData()
    }

    override fun onVisible() {
        super.onVisible()
        // Refreshes only when hosted by PublishActivity; clearing the flag means only the first
        // instance to become visible after an edit reloads.
        if (act is PublishActivity && isEditProductList) {
            refresh()
            isEditProductList = false
        }
    }

    override fun loadListData() {
        // page comes from the base list fragment; normalSub also receives lv and srl, and
        // loadSuccess takes the returned data.
        map["page"] = page.toString()
        normalApi.getMerchantProductList(map)
            .bindMain(act)
            .normalSub({
                loadSuccess(it.data)
            }, lv = lv, srl = srl)
    }
}


/**
 * A top-level variable, so every ProductManagerFragment in the process shares this one flag.
 */
var isEditProductList: Boolean = false
