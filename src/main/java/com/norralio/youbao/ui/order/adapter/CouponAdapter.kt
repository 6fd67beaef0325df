/*
 * Fills each coupon row from a CouponBean: type label, title, expiry, amount, minimum spend and
 * limit text, plus a tick that follows item.select. The label number comes from range_type, or
 * from couponType.range_type when that is 0, and getCouponType turns it into text. State styling
 * runs only when couponType.id is null or empty, where item.state picks the stamp, backgrounds and
 * text colours.
 */
package com.norralio.youbao.ui.order.adapter

import a.tlib.utils.getDrawable
import a.tlib.utils.gone
import a.tlib.utils.show
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.CouponBean

class CouponAdapter : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupon) {
    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        // Example: range_type 0 with couponType.range_type 2 shows the second label; a number
        // outside 1 to 3 gives an empty label.
        if (item.range_type == 0) {
            holder.getView<RTextView>(R.id.tv_coupon_type)
                .setText(item.couponType.range_type.getCouponType())
        } else {
            holder.getView<RTextView>(R.id.tv_coupon_type).setText(item.range_type.getCouponType())
        }

        holder.getView<TextView>(R.id.tv_coupon_name).text = item.title
        holder.getView<TextView>(R.id.tv_last_time).text = "有效期至" + item.end_time
        holder.getView<TextView>(R.id.tv_rmb).text = item.money

        holder.getView<TextView>(R.id.tv_at_least).text = "满" + item.at_least + "元可用"
        holder.getView<TextView>(R.id.tv_limit).text = item.text

        val llItem: LinearLayout = holder.getView(R.id.ll_item)
        val ivSelect: ImageView = holder.getView(R.id.iv_select)
        val ivState: ImageView = holder.getView(R.id.iv_coupon_state)
        val ivBg: ImageView = holder.getView(R.id.iv_coupon_price)

        // Both branches set visibility because rows are recycled and a tick from an earlier item
        // would otherwise stay.
        if (item.select) {
            ivSelect.visibility = View.VISIBLE
        } else if (!item.select) {
            ivSelect.visibility = View.GONE
        }

        // Rows whose couponType has an id keep whatever stamp, images and colours the view already
        // had.
        if (item.couponType.id.isNullOrEmpty()) {
            // State 1 and unknown states get the pink price background and no stamp; 2 and 3 get
            // the grey one with a used or overdue stamp.
            when (item.state) {
                1 -> {
                    ivState!!.gone()
                    ivBg.setImageDrawable(getDrawable(R.drawable.ic_coupon_pink_bg))
                }
                2 -> {
                    ivState!!.show()
                    ivState.setImageDrawable(getDrawable(R.drawable.ic_coupon_used));
                    ivBg.setImageDrawable(getDrawable(R.drawable.ic_coupon_grey_bg))
                }
                3 -> {
                    ivState!!.show()
                    ivState.setImageDrawable(getDrawable(R.drawable.ic_coupon_overdue));
                    ivBg.setImageDrawable(getDrawable(R.drawable.ic_coupon_grey_bg))
                }
                else -> {
                    ivState!!.gone()
                    ivBg.setImageDrawable(getDrawable(R.drawable.ic_coupon_pink_bg))
                }
            }
            //粉色 数字+背景 未使用
            //灰色 数字+背景
            //未使用 状态
            when (item.state) {
                1 -> {
                    llItem.background = getDrawable(R.drawable.bg_coupon_normal)
                    holder.getView<RTextView>(R.id.tv_coupon_type)
                        .helper.setBackgroundColorNormal(Color.parseColor("#E84720"))
                    holder.setTextColor(R.id.tv_rmb, Color.parseColor("#E84720"))
                    holder.setTextColor(R.id.tv_rmb_symbol, Color.parseColor("#E84720"))
                }
                2, 3 -> {
                    llItem.background = getDrawable(R.drawable.bg_coupon_used_overdue)
                    holder.getView<RTextView>(R.id.tv_coupon_type)
                        .helper.setBackgroundColorNormal(Color.parseColor("#666666"))
                    holder.setTextColor(R.id.tv_rmb, Color.parseColor("#666666"))
                    holder.setTextColor(R.id.tv_rmb_symbol, Color.parseColor("#666666"))
                }
            }
        }
    }

}
