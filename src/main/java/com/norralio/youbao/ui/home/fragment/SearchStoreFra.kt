/*
 * Searches stores by a keyword and lists each match with up to three preview goods. newInstance
 * puts the keyword into the fragment arguments, and onViewInited reads it back into word and turns
 * off load-more. firstShowLoadData then calls loadListData, which makes one searchStore request
 * and passes the list to loadSuccess or the error to loadFailure. The inner adapter binds each
 * store row and fills its goods slots from the products list. Tapping a goods slot opens the
 * product or auction detail screen; tapping the row opens the store home page.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseActivity
import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringArgument
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.setMarginPT
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CollectMerchantBean
import com.norralio.youbao.bean.NoAuctionListBean
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.utils.stripTrailingZeros

/**
 * 发现搜索店铺
 */
class SearchStoreFra : BaseRVFra<CollectMerchantBean, SearchStoreFra.SearchStoreAdapter>() {

    inner class SearchStoreAdapter : BaseTAdapter<CollectMerchantBean>(R.layout.item_search_store) {
        /**
         * Rows are reused, so every bind first hides the empty-products placeholder and then sets
         * each goods slot's visibility again. Otherwise a row could keep the state of the store it
         * showed before.
         */
        override fun convert(helper: MyViewHolder, item: CollectMerchantBean) {
            GlideUtil.load(context, item.cover, helper.getView<ImageView>(R.id.iv_store_cover), userCommonOptions)
            helper.getView<TextView>(R.id.tv_store_name).text = item.title

            /*拟竞拍商品*/
            helper.getView<View>(R.id.rl_empty_product).gone()
            // When products is null all three goods slots are hidden.
            if (item.products != null) {
                // The product count picks how many slots are filled, up to three. For example, 1
                // product shows slot 1 and hides slots 2 and 3. A list of 5 goes to the else
                // branch, which shows only products 0, 1 and 2; the rest never appear.
                when (item.products!!.size) {
                    0 -> {
                        // An empty list shows the placeholder and hides all three slots. A null
                        // list goes to the else branch below, where the placeholder stays gone.
                        helper.getView<View>(R.id.rl_empty_product).show()
                        helper.getView<View>(R.id.ll_goods_1).hide()
                        helper.getView<View>(R.id.ll_goods_2).hide()
                        helper.getView<View>(R.id.ll_goods_3).hide()
                    }
                    1 -> {
                        helper.getView<LinearLayout>(R.id.ll_goods_1).apply {
                            show()
                            // The click listener is set again on every bind, so a reused slot
                            // opens the product of the row it now shows.
                            setSingClick {
                                productListClickEvent(item.products!![0], "1", helper, item)
                            }
                        }
                        GlideUtil.load(context, item.products!![0].picture, helper.getView<ImageView>(R.id.iv_recommend_img_1), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                        // The price gets a ￥ prefix followed by the value run through
                        // stripTrailingZeros.
                        helper.getView<TextView>(R.id.tv_price_1).text = "￥" + item.products!![0].price.stripTrailingZeros()
                        helper.getView<View>(R.id.ll_goods_2).hide()
                        helper.getView<View>(R.id.ll_goods_3).hide()
                    }
                    2 -> {
                        helper.getView<LinearLayout>(R.id.ll_goods_1).apply {
                            show()
                            setSingClick {
                                productListClickEvent(item.products!![0], "1", helper, item)
                            }
                        }
                        helper.getView<LinearLayout>(R.id.ll_goods_2).apply {
                            show()
                            setSingClick {
                                productListClickEvent(item.products!![1], "2", helper, item)
                            }
                        }
                        GlideUtil.load(context, item.products!![0].picture, helper.getView<ImageView>(R.id.iv_recommend_img_1), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                        helper.getView<TextView>(R.id.tv_price_1).text = "￥" + item.products!![0].price.stripTrailingZeros()
                        GlideUtil.load(context, item.products!![1].picture, helper.getView<ImageView>(R.id.iv_recommend_img_2), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_2).text = item.products!![1].name
                        helper.getView<TextView>(R.id.tv_price_2).text = "￥" + item.products!![1].price.stripTrailingZeros()
                        helper.getView<View>(R.id.ll_goods_3).hide()
                    }
                    else -> {
                        helper.getView<LinearLayout>(R.id.ll_goods_1).apply {
                            show()
                            setSingClick {
                                productListClickEvent(item.products!![0], "1", helper, item)
                            }
                        }
                        helper.getView<LinearLayout>(R.id.ll_goods_2).apply {
                            show()
                            setSingClick {
                                productListClickEvent(item.products!![1], "2", helper, item)
                            }
                        }
                        helper.getView<LinearLayout>(R.id.ll_goods_3).apply {
                            show()
                            setSingClick {
                                productListClickEvent(item.products!![2], "3", helper, item)
                            }
                        }
                        GlideUtil.load(context, item.products!![0].picture, helper.getView<ImageView>(R.id.iv_recommend_img_1), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                        helper.getView<TextView>(R.id.tv_price_1).text = "￥" + item.products!![0].price.stripTrailingZeros()
                        GlideUtil.load(context, item.products!![1].picture, helper.getView<ImageView>(R.id.iv_recommend_img_2), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_2).text = item.products!![1].name
                        helper.getView<TextView>(R.id.tv_price_2).text = "￥" + item.products!![1].price.stripTrailingZeros()
                        GlideUtil.load(context, item.products!![2].picture, helper.getView<ImageView>(R.id.iv_recommend_img_3), goodsCommonOptions)
                        helper.getView<TextView>(R.id.tv_title_3).text = item.products!![2].name
                        helper.getView<TextView>(R.id.tv_price_3).text = "￥" + item.products!![2].price.stripTrailingZeros()
                    }
                }
            } else {
                // There is no products list, so no slot is shown and the placeholder stays gone
                // from the reset at the top.
                helper.getView<View>(R.id.ll_goods_1).hide()
                helper.getView<View>(R.id.ll_goods_2).hide()
                helper.getView<View>(R.id.ll_goods_3).hide()
            }

            /*店铺相关信息*/
            helper.getView<TextView>(R.id.tv_bond).text = "店铺评分" + item.service_credit
            // The deposit label shows only when deposit_money, after toint, is above zero; for
            // example "500" shows it and "0" hides it. The label shows fixed text, not the amount.
            if (item.deposit_money.toint() > 0) {
                helper.getView<View>(R.id.tv_deposit).show()
                helper.getView<TextView>(R.id.tv_deposit).text = "店铺保证金"
            } else {
                helper.getView<View>(R.id.tv_deposit).gone()
            }
            //店铺等级
            StoreBiz.setStoreLevel_v184(helper.getView(R.id.tv_store_level), item.level)
        }

        /**
         * is_auction equal to 0 opens the product detail screen, and any other value opens the
         * auction detail screen; both get the product id. The cast throws ClassCastException if
         * the adapter's context is not a BaseActivity.
         */
        fun productListClickEvent(products: NoAuctionListBean, index: String, holder: MyViewHolder, item: CollectMerchantBean) {
            if (products.is_auction == 0) {
                ProductDetailActivity.startAct(context as BaseActivity, products.id)
            } else {
                AuctionDetailAct.startAct(context as BaseActivity, products.id)
            }
        }
    }

    /**
     * The adapter is created when the fragment is constructed, so it exists before onViewInited
     * attaches its click listener.
     */
    override var adapter = SearchStoreAdapter()
    /**
     * word stays empty until onViewInited reads the argument. A search run before that would send
     * an empty keyword.
     */
    var word = ""

    override fun onViewInited() {
        // Reads the keyword that newInstance stored under WORD.
        word = getStringArgument(WORD)
        // The whole result comes from one request, so there is no paging.
        setEnableLoadMore(false)
        rv.setMarginPT(0, 15)
        // Rows with itemType 1 or 2 do nothing when tapped. Any other type opens the store home
        // page with the bean's id.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position] as CollectMerchantBean
            if (bean.itemType != 1 && bean.itemType != 2) {
                StoreHomeAct.start(act as Activity, bean.id)
            }
        }
        // The loading state is shown before the first request starts.
        showLoading()
    }

    /**
     * The request is started only after the base class's first-show handling has run.
     */
    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadListData()
    }

    override fun loadListData() {
        // Sends word as the keyword on every load. If the response has no data, list is null and
        // loadSuccess receives null.
        normalApi.searchStore(word).bindMain(this).normalSub({
            val list = it.data?.list
            loadSuccess(list)
        }, {
            loadFailure(it)
        })
    }

    companion object {
        /**
         * One key is used both to write the keyword in newInstance and to read it in onViewInited,
         * so the two always match.
         */
        const val WORD = "word"

        @JvmStatic
        fun newInstance(word: String): SearchStoreFra {
            val fragment = SearchStoreFra()
            val bundle = Bundle()
            // The keyword goes into the bundle under WORD as a single pair.
            IntentUtil.fillBundleArguments(bundle, arrayOf(WORD to word))
            fragment.arguments = bundle
            return fragment
        }
    }
}
