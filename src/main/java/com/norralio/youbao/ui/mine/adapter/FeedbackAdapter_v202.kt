/*
 * Binds feedback image cells with layout item_feedback_v202 and no count text. imageType 0 only
 * shows rl_no_image and hides rl_image, and any other value shows rl_image and loads imageUrl via
 * GlideUtil. Taps on iv_remove go to the child-click listener.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.FeedbackBean

class FeedbackAdapter_v202 : BaseQuickAdapter<FeedbackBean, BaseViewHolder>(R.layout.item_feedback_v202) {

    init {
        addChildClickViewIds(R.id.iv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackBean) {
        if(item.imageType == 0){
            holder.getView<View>(R.id.rl_no_image).show()
            holder.getView<View>(R.id.rl_image).gone()
        }else{
            holder.getView<View>(R.id.rl_no_image).gone()
            holder.getView<View>(R.id.rl_image).show()
            GlideUtil.load(context, item.imageUrl, holder.getView(R.id.iv_image), getGoodsCommonOptions())
        }
    }
}
