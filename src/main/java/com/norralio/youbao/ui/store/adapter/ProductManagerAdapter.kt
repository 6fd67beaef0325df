/*
 * Binds product-management rows in two modes chosen by the adapter-wide type field. Mode 0 shows
 * stock, a delete button and the create-auction button; any other mode shows stock, a sales or bid
 * count, a take-down button and an optional status view. After the mode-specific part, every row
 * gets its picture, name, message and view counts, creation time, and a price whose label depends
 * on whether the product is an auction. Button taps are reported through the child clicks
 * registered in init.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.DateUtil
import a.tlib.utils.getDrawable
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.showGone
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ProductManagerBean

/**
 * 商品管理 适配器
 */
class ProductManagerAdapter : BaseQuickAdapter<ProductManagerBean, BaseViewHolder>(R.layout.item_product_manager) {

    /**
     * Read on every bind, so after changing it the list must be rebound before existing rows
     * switch mode.
     */
    var type: Int = 0
    /**
     * Used only when type is not 0, where it decides through showGone whether tv_state is visible.
     */
    var unAuth = false

    init {
        // The same ids serve both modes, so a click handler must also check type; tv_gray means
        // delete in mode 0 and take down otherwise.
        addChildClickViewIds(R.id.tv_up, R.id.tv_gray, R.id.tv_state, R.id.tv_share,R.id.tv_create_auction,R.id.tv_create_auction2)
    }

    override fun convert(holder: BaseViewHolder, item: ProductManagerBean) {
        if (type == 0) {
            holder.getView<View>(R.id.tv_edit).gone()
            holder.getView<View>(R.id.tv_share).gone()

            holder.getView<TextView>(R.id.tv_stock).apply {
                show()
                text = "库存：${item.stock}"
            }
            holder.getView<View>(R.id.tv_num).gone()

            holder.getView<TextView>(R.id.tv_gray).text="删除"
            holder.getView<View>(R.id.tv_up).show()
            holder.getView<View>(R.id.tv_msg).gone()
            holder.getView<View>(R.id.tv_view).gone()
            holder.getView<View>(R.id.tv_create_auction2).show()
        } else {

            holder.getView<View>(R.id.tv_create_auction2).gone()
            holder.getView<View>(R.id.tv_up).gone()
            holder.getView<TextView>(R.id.tv_stock).apply {
                show()
                text = "库存：${item.stock}"
            }
            holder.getView<TextView>(R.id.tv_num)?.apply {
                show()
                var num = ""
                var str = ""
                // An is_auction of 0 shows the sales count and anything else shows the bid count;
                // for example, is_auction 1 with bid_count "7" reads "出价数：7".
                if (item.is_auction == 0) {
                    num = item.order_count
                    str = "已售："
                } else {
                    num = item.bid_count
                    str = "出价数："
                }
                text = "${str}$num"
            }

            holder.getView<TextView>(R.id.tv_gray).text="下架"
            holder.getView<TextView>(R.id.tv_state).showGone(unAuth)
        }

        GlideUtil.load(
            context,
            item.picture,
            holder.getView<ImageView>(R.id.iv_image),
            getGoodsCommonOptions()
        )
        holder.getView<TextView>(R.id.tv_title).text = item.name
        holder.getView<TextView>(R.id.tv_msg).text = "留言：" +item.message_sum
        holder.getView<TextView>(R.id.tv_view).text = "浏览：" +item.view
        // created_at is scaled by 1000 before formatting, the same way as in LuckyBagGetAdapter.
        holder.getView<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(item.created_at * 1000)
        // Auction products show start_price under the starting-price label; all others show price
        // under the sale-price label.
        if (item.is_auction == 0) {
            holder.getView<TextView>(R.id.tv_price_tips).text = "销售价："
            holder.getView<TextView>(R.id.tv_price).text = item.price
        } else {
            holder.getView<TextView>(R.id.tv_price_tips).text = "起拍价："
            holder.getView<TextView>(R.id.tv_price).text = item.start_price
        }

    }

    /**
     * 设置 审核状态 0审核中 1审核通过 -1审核失败
     */
    private fun setStateInfo(holder: BaseViewHolder, state: Int) {
        when (state) {
            -1 -> {
                holder.getView<TextView>(R.id.tv_state).apply {
                    text = "审核失败"
                    setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_store_product_no_pass),
                            null, null, null)
                    show()
                }
            }
            0 -> {
                holder.getView<TextView>(R.id.tv_state).apply {
                    text = "审核中"
                    setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_store_product_passing),
                            null, null, null)
                    show()
                }
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_state).apply {
                    text = "审核通过"
                    setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_store_product_pass),
                            null, null, null)
                    show()
                }
            }
            else -> holder.getView<TextView>(R.id.tv_state).gone()
        }
    }
}
