/*
 * Shows message rows with a title, content, a relative time from timeLogicByNum and an icon. The
 * icon is chosen by the adapter-wide type, which applies to every row at once.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.DateUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.NewMessageBean

import java.util.Calendar

/**
 * 描述	   消息适配器
 *
 */
class NewMsgAdapter : BaseQuickAdapter<NewMessageBean.Message, BaseViewHolder>(R.layout.item_message_info) {

    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: NewMessageBean.Message) {
        helper.setText(R.id.tv_message_title, item.push_title)
        helper.setText(R.id.tv_message_time, timeLogicByNum(item.time))
        helper.setText(R.id.tv_message_content, item.push_content)
        // Types 1, 10 and 11 share the order icon; unlisted types set no icon here.
        when (type) {
            0 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_notice)
            }
            1 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_order)
            }
            10 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_order)
            }
            11 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_order)
            }
            3 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_train)
            }
            4 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_help)
            }
            5 -> {
                helper.setImageResource(R.id.img_message, R.drawable.message_type_shop)
            }
        }
    }

    /**
     * lastTime is a millisecond timestamp in text form, and the gap to now is cut to whole seconds
     * and bucketed. A gap of 7,200 gives "2小时前", 90,000 gives "昨天", and 259,200 or more gives the
     * date as yyyy-MM-dd. A gap of 0 or less returns an empty string, and non-numeric text makes
     * toLong throw.
     */
    fun timeLogicByNum(lastTime: String):String {
        var currentTime = Calendar.getInstance()
        val currentDay = currentTime[Calendar.DAY_OF_MONTH]
        val differTime : Long = (currentTime.timeInMillis - lastTime.toLong()) / 1000
        val sb = StringBuffer()
        return when(differTime){
            in 1..59 ->{
                sb.append("${differTime}秒前").toString()
            }
            in 60..3599 ->{
                sb.append("${differTime/60}分钟前").toString()
            }
            in 3600..86399 ->{
                sb.append("${differTime/3600}小时前").toString()
            }
            in 86400..172799 ->{
                // The buckets count elapsed 24-hour spans, not calendar days, so 47 hours ago
                // reads "昨天" even if it falls two dates back.
                sb.append("昨天").toString()
            }
            in 172800..259199->{
                sb.append("前天").toString()
            }
            in 259200..Long.MAX_VALUE ->{
                DateUtil.dateSimpleFormat(lastTime.toLong(), "yyyy-MM-dd")
            }
            else -> ""
        }
    }
}
