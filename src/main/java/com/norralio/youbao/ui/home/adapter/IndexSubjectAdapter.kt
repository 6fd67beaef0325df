/*
 * Binds the home page's subject entries, each with a title, a cover icon and an optional tip badge
 * that pulses while shown. Holders are inflated without a parent, and every bind also sets
 * AutoSize to exclude the system font scale.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getBannerCommonOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.IndexSubjectBean
import me.jessyan.autosize.AutoSizeConfig

class IndexSubjectAdapter : BaseQuickAdapter<IndexSubjectBean, BaseViewHolder>(R.layout.item_index_subject) {

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        // With a null parent, the root's XML layout params are not applied, so the list's layout
        // manager supplies default ones.
        val view: View = LayoutInflater.from(parent.context).inflate(layoutResId, null)
        return createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: IndexSubjectBean) {
        holder.setText(R.id.tv_title, item.title)
        GlideUtil.load(context, item.cover,
                holder.getView<ImageView>(R.id.iv_icon),
                getBannerCommonOptions()
        )
        if (!item.tip_icon.isNullOrEmpty()) {
            holder.setVisible(R.id.iv_tip, true)
            GlideUtil.load(context, item.tip_icon,
                    holder.getView<ImageView>(R.id.iv_tip),
                    getBannerCommonOptions())

            // The badge scales between 100% and 90% around its centre, 600 ms each way, reversing
            // forever so it pulses; the animation starts again on every bind.
            val scaleAnimation = ScaleAnimation(
                    1.0f, 0.9f,
                    1.0f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            )
            //设置动画持续时长
            scaleAnimation.duration = 600
            //无限循环，往返播放
            scaleAnimation.setRepeatCount(Animation.INFINITE)
            scaleAnimation.setRepeatMode(Animation.REVERSE)
            //开始动画
            holder.getView<ImageView>(R.id.iv_tip)?.startAnimation(scaleAnimation)
        }else{
            // Without a tip icon the badge is set to gone rather than invisible, so it takes up no
            // space.
            holder.setGone(R.id.iv_tip, true)
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This changes a global AutoSize setting; it is set again after the base binding on every
        // bind.
        AutoSizeConfig.getInstance().isExcludeFontScale = true
    }
}
