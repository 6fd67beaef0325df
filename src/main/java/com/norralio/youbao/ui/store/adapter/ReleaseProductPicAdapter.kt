/*
 * Binds the picture slots of a release form. Depending on imageType, a slot shows the add-image
 * placeholder, the add-video placeholder or the chosen image loaded through Glide, and the remove
 * icon is registered for child clicks.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.gone
import a.tlib.utils.show
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.PictureSelectBean

class ReleaseProductPicAdapter : BaseQuickAdapter<PictureSelectBean, BaseViewHolder>(R.layout.item_release_pic) {

    init {
        addChildClickViewIds(R.id.iv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: PictureSelectBean) {
        // 0: no image selected, 1: no video selected, otherwise: show the selected image
        when(item.imageType){
            0->{
                // Every branch sets all three containers, since a recycled holder may still show
                // the previous item's state.
                holder.getView<View>(R.id.rl_image).gone()
                holder.getView<View>(R.id.rl_no_image).show()
                holder.getView<View>(R.id.rl_no_video).gone()
            }

            1->{
                holder.getView<View>(R.id.rl_image).gone()
                holder.getView<View>(R.id.rl_no_image).gone()
                holder.getView<View>(R.id.rl_no_video).show()
            }
            else->{
                holder.getView<View>(R.id.rl_image).show()
                holder.getView<View>(R.id.rl_no_image).gone()
                holder.getView<View>(R.id.rl_no_video).gone()
                // Only this branch loads an image, so placeholder slots never start a Glide
                // request.
                GlideUtil.load(context,item.imageUrl,holder.getView<ImageView>(R.id.iv_image),
                        getGoodsCommonOptions())
            }
        }

    }
}
