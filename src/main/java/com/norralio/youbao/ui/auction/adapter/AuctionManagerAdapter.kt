/*
 * Shows action entries, each with a label, a label color, an icon and a count badge. It inflates
 * rows itself instead of using the base inflation, and it changes a global AutoSize setting
 * whenever a row is bound.
 */
package com.norralio.youbao.ui.auction.adapter

import a.tlib.utils.hide
import a.tlib.utils.show
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ActionBean
import me.jessyan.autosize.AutoSizeConfig

class AuctionManagerAdapter : BaseQuickAdapter<ActionBean, BaseViewHolder>(R.layout.item_auction_manager) {

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        // The row is inflated with a null parent, so the root's layout_ attributes get no parent
        // LayoutParams at inflation time.
        return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, null))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This writes the process-wide AutoSize singleton on every bind, so excluding font scale
        // affects all screens and not just this list.
        AutoSizeConfig.getInstance().isExcludeFontScale = true
    }

    override fun convert(holder: BaseViewHolder, item: ActionBean) {

        var tv_num = holder.getView<RTextView>(R.id.tv_num)

        holder.setText(R.id.tv_action, item.text)
        holder.setTextColor(R.id.tv_action, ContextCompat.getColor(context, item.color))
        holder.setImageResource(R.id.iv_action, item.img)

        // Badge rules: 0 hides it, 150 shows "99+" and 7 shows "7". A negative count also reaches
        // the else branch, so -3 shows "-3".
        when {
            item.num == 0 -> {
                tv_num.hide()
            }
            item.num > 99 -> {
                tv_num.show()
                tv_num.setText("99+")
            }
            else -> {
                tv_num.show()
                tv_num.setText(item.num.toString())
            }
        }
    }


}
