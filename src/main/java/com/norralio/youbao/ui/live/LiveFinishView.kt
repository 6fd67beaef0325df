/*
 * Shows an end-of-live summary from a LiveBean: a blurred cover, the merchant title, the formatted
 * finish time and a follow button. Tapping the button calls the store-collection API. On success
 * it shows a toast, marks the bean as followed and hides the button.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.DateUtil
import a.tlib.utils.glide.GlideOptions
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.gone
import a.tlib.utils.retrofit.ioMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showSuccessToast

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveBean

import jp.wasabeef.glide.transformations.BlurTransformation

class LiveFinishView : FrameLayout {
    /**
     * Only the XML-inflation constructor exists; the child layout is inflated into this frame.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        FrameLayout.inflate(context, R.layout.view_live_finish, this)
    }

    fun show(data: LiveBean) {
        this.show()
        val iv: ImageView = this.findViewById(R.id.iv_cover)
        // BlurTransformation(25, 3) blurs with radius 25 after downsampling by 3.
        GlideUtil.load(context, data.cover_url, iv,
                GlideOptions.bitmapTransform(BlurTransformation(25, 3)))
        val tvShopName: TextView = this.findViewById(R.id.tv_name2)
        tvShopName.text = data.merchant.title
        val tvTime: TextView = this.findViewById(R.id.tv_time)
        tvTime.text = DateUtil.dateSimpleFormat(data.finishTime, "yyyy-MM-dd HH:mm:ss")
        val tvFollow: RTextView = this.findViewById(R.id.tv_follow)
        tvFollow.gone(data.shop_collect_status)
        // The click listener is set again on every show call. Success changes the same data object
        // that was passed in, so a later show with that bean sees the followed state.
        tvFollow.setSingClick {
            // 关注
            normalApi.collectionStore(data.merchant_id).ioMain().normalSub({
                showSuccessToast("关注成功")
                data.shop_collect_status = true
                findViewById<RTextView>(R.id.tv_follow).gone()
            })
        }
    }
}
