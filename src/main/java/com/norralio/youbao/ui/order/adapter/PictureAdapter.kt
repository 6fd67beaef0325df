/*
 * Shows feedback images as filled tiles. Each bind hides the empty placeholder and the remove
 * button, shows the image container and loads imageUrl.
 */
package com.norralio.youbao.ui.order.adapter

import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.FeedbackBean

class PictureAdapter :
    BaseQuickAdapter<FeedbackBean, BaseViewHolder>(R.layout.item_feedback) {


    override fun convert(holder: BaseViewHolder, item: FeedbackBean) {
        // These visibility calls run on every bind, so a reused holder never shows the
        // placeholder.
        holder.getView<View>(R.id.rl_no_image).gone()
        holder.getView<View>(R.id.rl_image).show()
        holder.getView<View>(R.id.iv_remove).gone()

        GlideUtil.load(context, item.imageUrl, holder.getView(R.id.iv_image))

    }
}
