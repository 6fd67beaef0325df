/*
 * Binds feedback list cells. Rows with imageType 0 show rl_no_image with a count text, and every
 * other row shows rl_image with imageUrl loaded through GlideUtil. Taps on iv_remove go to the
 * adapter's child-click listener.
 */
package com.norralio.youbao.ui.mine.adapter

import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.FeedbackBean

class FeedbackAdapter : BaseQuickAdapter<FeedbackBean, BaseViewHolder>(R.layout.item_feedback) {

    init {
        addChildClickViewIds(R.id.iv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackBean) {
        if(item.imageType == 0){
            holder.getView<View>(R.id.rl_no_image).show()
            holder.getView<View>(R.id.rl_image).gone()
            // The count is data.size, which includes this row, shown over 3. With one row the text
            // is blank, and with three rows it reads "3/3".
            if(data.size==1){
                holder.getView<TextView>(R.id.tv_text).text =""
            }else{
                holder.getView<TextView>(R.id.tv_text).text =data.size.toString()+"/3"
            }
        }else{
            holder.getView<View>(R.id.rl_no_image).gone()
            holder.getView<View>(R.id.rl_image).show()
            GlideUtil.load(context, item.imageUrl, holder.getView(R.id.iv_image), getGoodsCommonOptions())
        }
    }
}
