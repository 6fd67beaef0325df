/*
 * Renders live-room chat messages in a multi-type list. Each LiveMsgBean reports its type as the
 * item type, the init block maps each type to a row layout, and convert fills that layout. Types
 * 0, 1 and 2 show the nickname in a highlight colour followed by the message. Types 3 and 5 put
 * the nickname and the content in separate views, and type 10 shows a coloured notice prefix
 * before the content.
 */
package com.norralio.youbao.ui.live.fans.adapter

import a.tlib.base.MyViewHolder
import a.tlib.utils.getcolor
import a.tlib.utils.RxTextTool

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.tencent.qcloud.tim.uikit.R.id.tv_msg
import com.norralio.youbao.R

class LiveMsgAdapter : BaseMultiItemQuickAdapter<LiveMsgBean, MyViewHolder>(null) {
    var fans_name: String? = null

    init {
        // Type 10 is what the single-string LiveMsgBean constructor produces; types 0 and 1 share
        // one layout, so they differ only as item types.
        addItemType(10, R.layout.item_live_msg_notice)
        addItemType(0, R.layout.item_live_msg_fans)
        addItemType(1, R.layout.item_live_msg_fans)
        addItemType(2, R.layout.item_live_msg_child)
        addItemType(3, R.layout.item_live_msg_auction)
        addItemType(5, R.layout.item_live_msg_other)
    }

    override fun convert(helper: MyViewHolder, item: LiveMsgBean) {
        when (helper.itemViewType) {
            0, 1 -> {
                RxTextTool.getBuilder(item.nick_name + ":")
                    .setTextColor(getcolor(R.color.c_fed))
                    .append(" " + item.content)
                    .into(helper.getView(tv_msg))
            }
            2 -> {
                RxTextTool.getBuilder(item.nick_name + ":")
                    .setTextColor(getcolor(R.color.c_fed))
                    .append(" " + item.content)
                    .into(helper.getView(tv_msg))
            }
            3 -> {
                helper.setText(R.id.tv_store_name, item.nick_name + "")
                    .setText(tv_msg, item.content)
            }
            5 -> {
                helper.setText(R.id.tv_store_name, item.nick_name + "")
                    .setText(tv_msg, item.content)
            }
            10 -> {
                RxTextTool.getBuilder("公告 ")
                    .setTextColor(getcolor(R.color.c_ffd))
                    .append(item.content)
                    .into(helper.getView(tv_msg))
            }
        }
    }


}
