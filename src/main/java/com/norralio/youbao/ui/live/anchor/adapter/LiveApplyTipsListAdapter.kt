/*
 * Binds each apply-tip row: the item's message fills the text view, and its check flag picks which
 * state icon is drawn beside it.
 */
package com.norralio.youbao.ui.live.anchor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ApplyItemBean

class LiveApplyTipsListAdapter : BaseQuickAdapter<ApplyItemBean, BaseViewHolder>(R.layout.item_live_apply_tips) {

    override fun convert(holder: BaseViewHolder, item: ApplyItemBean) {
        holder.getView<TextView>(R.id.tv_text).text = item.message

        // Only check == 1 gets the confirmed icon; any other value, including 0, shows the failed
        // icon, and the drawable is set as the view's background.
        holder.getView<ImageView>(R.id.iv_state).background =
            ContextCompat.getDrawable(context, if (item.check == 1) R.drawable.ic_apply_live_state_sure else R.drawable.ic_apply_live_state_failed)

    }

}
