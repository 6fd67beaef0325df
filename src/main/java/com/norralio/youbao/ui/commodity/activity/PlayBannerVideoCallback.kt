/*
 * Starts JBrowseVideoActivity from the product detail activity with the banner's video URL and the
 * volume state read from the banner video view when invoked.
 */
package com.norralio.youbao.ui.commodity.activity

import com.norralio.youbao.bean.BannerBean
import com.norralio.youbao.widget.BannarVideoView

class PlayBannerVideoCallback(
    private val activity: ProductDetailActivity,
    private val bean: BannerBean,
    private val video: BannarVideoView
) : () -> Unit {
    override fun invoke() {
        JBrowseVideoActivity.start(
            activity.act,
            bean.videoUrl,
            video.getVolumeSate()
        )
    }
}
