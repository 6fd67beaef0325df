/*
 * Binds ActionBean items into item_action rows: label, label color, icon and a count badge. The
 * badge is hidden at zero, shows the number up to 99 and shows 99+ above that.
 */
package com.norralio.youbao.adapter

import a.tlib.utils.hide
import a.tlib.utils.show
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import me.jessyan.autosize.AutoSizeConfig

class ActionAdapter : BaseQuickAdapter<ActionBean, BaseViewHolder>(R.layout.item_action) {

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        // Inflating with a null parent means the layout_ params on the XML root are not applied to
        // the row view.
        return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, null))
    }

    override fun convert(holder: BaseViewHolder, item: ActionBean) {
        val orderStateTextView = holder.getView<RTextView>(R.id.tv_num)
        holder.setText(R.id.tv_action, item.text)
        // item.color is a color resource id, resolved against the adapter's context, not a ready
        // ARGB value.
        holder.setTextColor(R.id.tv_action, ContextCompat.getColor(context, item.color))
        holder.setImageResource(R.id.iv_action, item.img)
        // Example: num 0 hides the badge, 42 shows "42", 150 shows "99+"; a negative count falls
        // to the last branch and is shown as written.
        if (item.num == 0)
            orderStateTextView.hide()
        else if (item.num > 99) {
            orderStateTextView.show()
            orderStateTextView.text = "99+"
        } else {
            orderStateTextView.show()
            orderStateTextView.text = item.num.toString()
        }

    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Sets a flag on the AutoSize singleton on every bind, so it acts globally, not per row.
        val autoSizeConfig = AutoSizeConfig.getInstance()
        autoSizeConfig.setExcludeFontScale(true)
    }


}
