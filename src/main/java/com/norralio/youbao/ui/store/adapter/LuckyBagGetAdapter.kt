/*
 * Binds one lucky-bag receipt row: the receiver's avatar through Glide with the user option set,
 * their nickname, the receipt time and the amount with the 元 suffix.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.DateUtil
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LuckyBagGetBean

class LuckyBagGetAdapter : BaseQuickAdapter<LuckyBagGetBean, BaseViewHolder>(R.layout.item_lucky_bag_get) {

    override fun convert(holder: BaseViewHolder, item: LuckyBagGetBean) {

        GlideUtil.load(context, item.head_portrait, holder.getView<ImageView>(R.id.iv_head),
                getUserCommonOptions())
        holder.getView<TextView>(R.id.tv_name).text = item.nickname
        // created_at is multiplied by 1000 before formatting, so a stored 1700 reaches
        // DateUtil.dateSimpleFormat as 1700000.
        holder.getView<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(item.created_at * 1000)
        holder.getView<TextView>(R.id.tv_money).text = "${item.red_money}元"

    }
}
