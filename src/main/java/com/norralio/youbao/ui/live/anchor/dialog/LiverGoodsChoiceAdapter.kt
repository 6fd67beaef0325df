/*
 * Binds each start-live product into a choice row showing its image, a position number, its name,
 * a blank price and a choose button. The button's background and label follow the item's isCheak
 * flag. Taps on the button reach the host through the child-click id registered at construction.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.glide.GlideUtil

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.StartLiveGoodsBean

class LiverGoodsChoiceAdapter(
    yesAddedGoodsList: ArrayList<StartLiveGoodsBean.Good>
) : BaseQuickAdapter<StartLiveGoodsBean.Good, BaseViewHolder>(
    R.layout.item_liver_goods_choice,
    yesAddedGoodsList
) {
    init {
        // Registering this id is what lets a host's item-child-click listener receive taps on the
        // choose button.
        addChildClickViewIds(R.id.tv_choice_goods)
    }

    override fun convert(helper: BaseViewHolder, item: StartLiveGoodsBean.Good) {

        GlideUtil.load(context, item.goods_img, helper.getView(R.id.tv_goods_img))
        // layoutPosition is zero-based, so the row at position 2 shows "3".
        helper.setText(R.id.tv_goods_no, (helper.layoutPosition + 1).toString())
            .setText(R.id.tc_title, item.goods_name)
        helper.getView<TextView>(R.id.tv_price).text = ""
        //这里是点选的颜色
        if (item.isCheak) {
            // A checked item gets this background and the "already selected" label; an unchecked
            // one gets the other background and the "select" label.
            helper.setBackgroundResource(
                R.id.tv_choice_goods,
                R.drawable.bg_supper_ash_fourteen
            )
            helper.setText(R.id.tv_choice_goods, "已选择")
        } else {
            helper.setText(R.id.tv_choice_goods, "选  择")
            helper.setBackgroundResource(
                R.id.tv_choice_goods,
                R.drawable.bg_supper_fourteen
            )
        }

    }
}
