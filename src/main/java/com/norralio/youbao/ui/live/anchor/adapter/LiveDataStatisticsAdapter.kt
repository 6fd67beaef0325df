/*
 * Renders one live-session statistics row, splitting the start time into separate date and clock
 * labels and adding duration, viewer, paid-order and order-amount labels, with Chinese unit text
 * around the raw bean values.
 */
package com.norralio.youbao.ui.live.anchor.adapter

import a.tlib.utils.DateUtil

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveDataStatisticsBean

class LiveDataStatisticsAdapter :
    BaseQuickAdapter<LiveDataStatisticsBean, BaseViewHolder>(R.layout.item_live_data_statistics) {

    override fun convert(holder: BaseViewHolder, item: LiveDataStatisticsBean) {
        // The same live_start_time is formatted twice with different patterns, so the date and
        // time labels always describe one instant.
        holder.getView<TextView>(R.id.tv_date).text = DateUtil.dateSimpleFormat(item.live_start_time , "yyyy/MM/dd")

        holder.getView<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(item.live_start_time , "HH:mm:ss")

        // secondToTime2 gets ":" for both separators, so the duration reads as colon-separated
        // parts.
        holder.getView<TextView>(R.id.tv_live_duration).text = "直播时长：${DateUtil.secondToTime2(item.duration, ":", ":")}"

        holder.getView<TextView>(R.id.tv_viewer).text = "观众总数：${item.visit_num}人"

        holder.getView<TextView>(R.id.tv_order).text = "已支付订单：${item.order_count}单"

        holder.getView<TextView>(R.id.tv_num).text = "订单总金额：${item.order_money}元"


    }

}
