/*
 * When invoked, opens the full-screen video browser with the banner's video URL and the banner
 * view's current volume state, reading the shared reference's element at click time so a later
 * reassignment is seen.
 */
package com.norralio.youbao.ui.auction.activity

import android.app.Activity
import com.norralio.youbao.bean.BannerBean
import com.norralio.youbao.ui.commodity.activity.JBrowseVideoActivity
import com.norralio.youbao.widget.BannarVideoView
import kotlin.jvm.internal.Ref

internal class BannerVideoClickAction(private val act: AuctionDetailAct,
                                      private val bean: Ref.ObjectRef<BannerBean>,
                                      private val view: BannarVideoView
) : () -> Unit {

    override fun invoke() {
        JBrowseVideoActivity.start(act.act as Activity, bean.element.videoUrl, view.getVolumeSate())
    }
}
