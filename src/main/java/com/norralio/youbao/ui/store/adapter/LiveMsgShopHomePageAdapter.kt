/*
 * Renders live messages in four layouts keyed by LiveMsgBean.type: notices and follow messages
 * become one styled string in tv_msg, while auction and other messages fill separate name and
 * message views.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.base.MyViewHolder
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.norralio.youbao.R

class LiveMsgShopHomePageAdapter : BaseMultiItemQuickAdapter<LiveMsgBean, MyViewHolder>() {
    var fans_name: String? = null

    /**
     * The keys must equal the type values the LiveMsgBean constructors assign; a bean with any
     * other type has no layout registered here.
     */
    init {
        //添加布局对应的条目
        addItemType(0, R.layout.item_live_msg_notice_homepage)
        addItemType(1, R.layout.item_live_msg_fans_homepage)

        addItemType(3, R.layout.item_live_msg_auction_homepage)

        addItemType(5, R.layout.item_live_msg_other_homepage)
    }

    override fun convert(helper: MyViewHolder, item: LiveMsgBean) {
        // Switches on the holder's view type, which the base adapter takes from itemType, so each
        // branch can rely on the ids of its own layout.
        when (helper.itemViewType) {
            0 -> {//公告
                // The fixed label and the content share one TextView, with colour c_bb1e0a set on
                // the builder before the content is appended; for example, content "欢迎" yields "公告
                // 欢迎".
                val builder1 = RxTextTool.getBuilder("公告 ")
                        .setTextColor(getcolor(R.color.c_bb1e0a))
                        .append(item.content)
                builder1.into(helper.getView<TextView>(R.id.tv_msg))
            }
            1 -> {//关注用户
                // Same pattern with the nickname as the lead, and a space added before the
                // content.
                val builder1 = RxTextTool.getBuilder(item.nick_name)
                        .setTextColor(getcolor(R.color.c_bb1e0a))
                        .append(" " + item.content)
                builder1.into(helper.getView<TextView>(R.id.tv_msg))
            }
            3 -> {//竞拍成功
                helper.setImageResource(R.id.iv_icon, item.img)
                helper.setText(R.id.tv_name, item.nick_name + "")
                helper.setText(R.id.tv_msg, item.content)
            }
            5 -> {//其他消息

                helper.setText(R.id.tv_name, item.nick_name + "")
                helper.setText(R.id.tv_msg, item.content)
            }

        }
    }
}
