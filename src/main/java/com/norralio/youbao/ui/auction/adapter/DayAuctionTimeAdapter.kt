/*
 * Lists days, each with a nested four-column grid of hour slots. Clicking a slot posts its
 * DateSelectBean on the AUCTION_TIME bus channel. setLastTime stores a time in seconds and redraws
 * every row. A slot is marked selected when its own date and hour convert to exactly that second.
 */
package com.norralio.youbao.ui.auction.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionTimeDayTo
import com.norralio.youbao.bean.DateSelectBean
import java.util.Calendar

/**
 * 拍卖时间选择：每行一天，下面是当天可选的整点；点中的整点通过 LiveEventBus "AUCTION_TIME" 发出。
 */
class DayAuctionTimeAdapter : BaseQuickAdapter<AuctionTimeDayTo, BaseViewHolder>(R.layout.item_auction_day_time) {

    /** 已选的时间（秒），对应的整点显示为选中 */
    private var lastTime = 0L

    fun setLastTime(last: Long) {
        lastTime = last
        // A full refresh, because any row's nested grid may hold the old or the new selection.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AuctionTimeDayTo) {
        holder.setText(R.id.tv_day, item.day)
        val rvHour = holder.getView<RecyclerView>(R.id.rv_hour)
        // A new layout manager and adapter are created on every bind, recycled rows included, so
        // no hour-list state carries over between days.
        rvHour.layoutManager = GridLayoutManager(context, 4)
        rvHour.adapter = HourAdapter().apply {
            setList(item.child)
            setOnItemClickListener { _, _, position ->
                LiveEventBus.get("AUCTION_TIME", DateSelectBean::class.java).post(data[position])
            }
        }
    }

    private inner class HourAdapter : BaseQuickAdapter<DateSelectBean, BaseViewHolder>(R.layout.item_auction_hour_time) {
        override fun convert(holder: BaseViewHolder, item: DateSelectBean) {
            holder.setText(R.id.tv_hour, String.format("%02d:00", item.hour))
            // Compared in whole seconds, so a slot matches only when lastTime is the start of that
            // hour in the device's default time zone.
            holder.itemView.isSelected = toSeconds(item) == lastTime
        }
    }

    private fun toSeconds(item: DateSelectBean): Long = Calendar.getInstance().run {
        // clear() also zeroes the milliseconds, which would otherwise leak in from now and stop
        // any slot from matching. The bean's month is 1-based and Calendar's is 0-based: month 3 →
        // Calendar month 2, which is March.
        clear()
        set(item.year, item.month - 1, item.day, item.hour, 0, 0)
        timeInMillis / 1000
    }
}
