/*
 * Lists past lucky bags as four labelled text lines per row; for example, received_num 3 and
 * red_num 10 show as "领取进度：3/10个".
 */
package com.norralio.youbao.ui.store.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LuckyBagBean

class LuckyBagHistoryAdapter : BaseQuickAdapter<LuckyBagBean, BaseViewHolder>(R.layout.item_lucky_bag_history) {

    init {
        // Taps on the whole row and on the detail button both arrive through the adapter's child
        // click listener, so the listener must tell them apart by view id.
        addChildClickViewIds(R.id.rl_root,R.id.tv_detail)
    }

    override fun convert(holder: BaseViewHolder, item: LuckyBagBean) {

        holder.getView<TextView>(R.id.tv_money).text="金额："+item.red_money+"元"
        holder.getView<TextView>(R.id.tv_get_count).text="领取进度："+item.received_num+"/"+item.red_num+"个"
        holder.getView<TextView>(R.id.tv_bind_num).text="绑定专粉数："+item.direct_count+"个"
        holder.getView<TextView>(R.id.tv_time).text="时间："+item.time

    }
}
