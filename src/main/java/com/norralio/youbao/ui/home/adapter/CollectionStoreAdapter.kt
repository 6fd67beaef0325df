/*
 * Binds one store row of a RecyclerView list: the store's title, logo, authentication text,
 * deposit badge, product count, level icon and up to three product previews. BaseQuickAdapter
 * calls convert for each bound position. convert copies the item's fields into the row's views,
 * then calls setCollectionState to style the follow button. The product section branches on the
 * size of the products list, fills one slot per product up to three, and hides the slots it does
 * not fill, because a recycled row keeps whatever an earlier item left visible. Tapping a slot
 * opens a product or auction detail screen, chosen by the product's is_auction flag.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.BaseActivity
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.glide.getUserCommonOptions
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.StoreCollectionListBean
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.utils.stripTrailingZeros

/**
 * Each row is inflated from item_collection_store, and the adapter declares no fields of its own,
 * so all per-row state comes from the bound item.
 */
class CollectionStoreAdapter : BaseQuickAdapter<StoreCollectionListBean, BaseViewHolder>(R.layout.item_collection_store) {
    override fun convert(holder: BaseViewHolder, item: StoreCollectionListBean) {
        holder.getView<TextView>(R.id.tv_title).text = item.title
        // The store cover goes into the logo view with the user-style options, not the goods
        // options used for product pictures further down.
        GlideUtil.load(
            context,
            item.cover,
            holder.getView(R.id.iv_logo),
            getUserCommonOptions()
        )
        // This call always passes true, so every row takes the followed styling from
        // setCollectionState.
        setCollectionState(holder, true)
        holder.getView<TextView>(R.id.tv_auth).text = item.authentication
        // The badge appears only when the deposit converted by toint is above zero: a deposit of
        // 500 shows it and 0 hides it. The else branch is needed so a recycled row that last
        // showed a store with a deposit loses the badge.
        if (item.deposit_money.toint()>0){
            holder.getView<TextView>(R.id.tv_auth2).show()
            holder.getView<TextView>(R.id.tv_auth2).text = "店铺保证金"
        }else{
            holder.getView<TextView>(R.id.tv_auth2).gone()
        }
        holder.getView<TextView>(R.id.tv_product_count).text = item.product_count
        // Turning the raw level into the level icon is left to StoreBiz.
        StoreBiz.setStoreLevel_v184(holder.getView(R.id.ivLevel), item.level)

        // Shown on every bind, and only the empty-list and null-list branches hide it again. A
        // null list hides it and all three goods slots.
        holder.getView<View>(R.id.rl_empty_product).show()
        // Size 1 fills slot one, size 2 fills slots one and two, and any size above 2 reaches
        // else, which fills exactly three slots and ignores any extra products. For example, five
        // products show only the first three.
        when(item.products?.size){
            // A null list is treated like an empty one, so recycled slots are hidden.
            null ->{
                holder.getView<View>(R.id.rl_empty_product).gone()
                holder.getView<View>(R.id.ll_goods_1).hide()
                holder.getView<View>(R.id.ll_goods_2).hide()
                holder.getView<View>(R.id.ll_goods_3).hide()
            }
            0 ->{
                holder.getView<View>(R.id.rl_empty_product).gone()
                holder.getView<View>(R.id.ll_goods_1).hide()
                holder.getView<View>(R.id.ll_goods_2).hide()
                holder.getView<View>(R.id.ll_goods_3).hide()
            }
            1 ->{
                // A tap opens ProductDetailActivity when is_auction is 0 and AuctionDetailAct for
                // any other value, passing the product id. The cast needs the adapter's context to
                // be a BaseActivity; otherwise Kotlin's as throws ClassCastException when the slot
                // is tapped.
                holder.getView<LinearLayout>(R.id.ll_goods_1).apply {
                    show()
                    setSingClick {
                        if (item.products!![0].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![0].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![0].id)
                        }
                    }
                }
                GlideUtil.load(
                    context,
                    (item.products!![0]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_1),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                // The price must be non-null, because !! throws NullPointerException otherwise;
                // the string from stripTrailingZeros gets the full-width yuan sign in front.
                holder.getView<TextView>(R.id.tv_price_1).text = "￥${stripTrailingZeros(item.products!![0].price!!)}"

                // These slots may still be visible from an earlier item with more products, so
                // they are hidden here.
                holder.getView<View>(R.id.ll_goods_2).hide()
                holder.getView<View>(R.id.ll_goods_3).hide()

            }
            2 ->{
                holder.getView<LinearLayout>(R.id.ll_goods_1).apply {
                    show()
                    setSingClick {
                        if (item.products!![0].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![0].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![0].id)
                        }
                    }
                }
                // Slot two follows the same tap rule as slot one, but uses the second product.
                holder.getView<LinearLayout>(R.id.ll_goods_2).apply {
                    show()
                    setSingClick {
                        if (item.products!![1].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![1].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![1].id)
                        }
                    }
                }

                GlideUtil.load(
                    context,
                    (item.products!![0]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_1),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                holder.getView<TextView>(R.id.tv_price_1).text = "￥${stripTrailingZeros(item.products!![0].price!!)}"

                GlideUtil.load(
                    context,
                    (item.products!![1]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_2),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_2).text = item.products!![1].name
                // Like slot one, this needs a non-null price on the second product.
                holder.getView<TextView>(R.id.tv_price_2).text = "￥${stripTrailingZeros(item.products!![1].price!!)}"

                // Only two products exist in this case, so the third slot left over from a
                // recycled row is hidden.
                holder.getView<View>(R.id.ll_goods_3).hide()
            }
            else ->{
                // The earlier cases handle null, 0, 1 and 2, so this branch runs only when there
                // are at least three products, which makes reading indexes 0 to 2 below in range.
                holder.getView<LinearLayout>(R.id.ll_goods_1).apply {
                    show()
                    setSingClick {
                        if (item.products!![0].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![0].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![0].id)
                        }
                    }
                }
                holder.getView<LinearLayout>(R.id.ll_goods_2).apply {
                    show()
                    setSingClick {
                        if (item.products!![1].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![1].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![1].id)
                        }
                    }
                }
                // Slot three uses the third product with the same tap rule.
                holder.getView<LinearLayout>(R.id.ll_goods_3).apply {
                    show()
                    setSingClick {
                        if (item.products!![2].is_auction==0){
                            ProductDetailActivity.startAct(context as BaseActivity,item.products!![2].id)
                        } else {
                            AuctionDetailAct.startAct(context as BaseActivity,item.products!![2].id)
                        }
                    }
                }


                GlideUtil.load(
                    context,
                    (item.products!![0]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_1),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_1).text = item.products!![0].name
                holder.getView<TextView>(R.id.tv_price_1).text = "￥${stripTrailingZeros(item.products!![0].price!!)}"

                GlideUtil.load(
                    context,
                    (item.products!![1]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_2),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_2).text = item.products!![1].name
                holder.getView<TextView>(R.id.tv_price_2).text = "￥${stripTrailingZeros(item.products!![1].price!!)}"

                GlideUtil.load(
                    context,
                    (item.products!![2]).picture,
                    holder.getView<ImageView>(R.id.iv_recommend_img_3),
                    getGoodsCommonOptions()
                )
                holder.getView<TextView>(R.id.tv_title_3).text = item.products!![2].name
                // The third product's price must also be non-null for the !! to pass.
                holder.getView<TextView>(R.id.tv_price_3).text = "￥${stripTrailingZeros(item.products!![2].price!!)}"

            }
        }
    }

    /**
     * true gives the followed look, with the label 已关注, a white background and grey text and
     * border. false gives the +关注 label with a dark background and white text.
     */
    private fun setCollectionState(
        item: BaseViewHolder,
        isVip: Boolean
    ) {
        // The view is checked for null before styling, so a layout without tv_attention skips all
        // styling.
        var tvAttention = item.getView<RTextView>(R.id.tv_attention)

        if (tvAttention != null) {
            if (!isVip) {
                tvAttention.text = "+关注"
                // The colors go through the RTextView helper's normal-state setters rather than
                // the plain view setters.
                tvAttention.helper.setBackgroundColorNormal(getcolor(R.color.color_262626))
                tvAttention.helper.setTextColorNormal(getcolor(R.color.white))
            } else {
                tvAttention.text = "已关注"
                tvAttention.helper.setBackgroundColorNormal(getcolor(R.color.white))
                tvAttention.helper.setTextColorNormal(getcolor(R.color.c_999))
                tvAttention.helper.setBorderColorNormal(getcolor(R.color.c_999))
            }
        }
    }
}
