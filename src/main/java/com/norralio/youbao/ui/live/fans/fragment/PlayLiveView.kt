/*
 * Hosts a live room's video view, a blurred cover image and a two-page pager whose second page is
 * the player fragment built from a LiveBean. The hosting context must be an AbsPlayAct, and init
 * must run before play or handlePortraitScreen, because both read the lateinit data and act that
 * init sets. play and handlePortraitScreen each install a fresh adapter and then jump to page 1.
 * The cover and lifecycle methods forward to the cover image and the video view.
 */
package com.norralio.youbao.ui.live.fans.fragment

import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.gone
import a.tlib.utils.load
import a.tlib.utils.show
import a.tlib.utils.glide.GlideOptions

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tencent.rtmp.ui.TXCloudVideoView
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.fra_play_live.view.*

class PlayLiveView : FrameLayout {


    constructor(act: Context) : this(act, null)

    constructor(act: Context, attrs: AttributeSet?) : this(act, attrs, 0)

    // Kotlin runs the property initializers after super and before this body, so layoutId is
    // already set when the layout is inflated into this view.
    constructor(act: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(act, attrs, defStyleAttr) {
        inflate(act, layoutId, this)
    }

    val layoutId = R.layout.fra_play_live
    lateinit var data: LiveBean
    lateinit var act: AbsPlayAct
    var iv_cover: ImageView? = null

    fun init(data: LiveBean) {
        this.data = data

        // Throws ClassCastException if the view was created with any other context.
        act = context as AbsPlayAct
        iv_cover = findViewById(R.id.iv_cover)
        // Glide applies a BlurTransformation with radius 25 and sampling 3, so the cover shows
        // blurred.
        iv_cover!!.load(act, data.cover_url, GlideOptions.bitmapTransform(BlurTransformation(25, 3)))
    }

    /**
     * Hides the cover after a delay and shows the live page of the pager.
     */
    fun play() {
        Handler().postDelayed({
            iv_cover?.gone()
        }, 2000)
        vp.adapter = LiveFraAdapter(act, data)
        // Posting waits until the new adapter is attached. setCurrentItem(1, false) then lands
        // directly on the player page, with no scroll from the transparent page 0.
        vp.post {
            vp.setCurrentItem(1, false)
        }

    }

    fun handlePortraitScreen() {
        getVideoView().layoutParams.run {
            // The cast requires the video view's parent to be a RelativeLayout, otherwise it
            // throws. Assigning the params back below makes the view lay out again.
            this as RelativeLayout.LayoutParams
            this.height = AutoSizeUtil.pt2px(600f)
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.topMargin = AutoSizeUtil.pt2px(480f)
            getVideoView().layoutParams = this
        }
        iv_full_screen?.show()
        vp.adapter = LiveFraAdapter(act, data)
        vp.post {
            vp.setCurrentItem(1, false)
        }
    }

    fun getVideoView(): TXCloudVideoView {
        return findViewById(R.id.video_view)
    }

    fun onResume() {
        video_view?.onResume()
    }

    fun onPause() {
        video_view?.onPause()
    }

    fun onDestroy() {
        video_view?.onDestroy()
    }

    fun goneCover() {
        iv_cover?.postDelayed({
            iv_cover?.gone()
        }, 800)
    }

    fun showCover() {
        iv_cover?.show()
    }

    inner class LiveFraAdapter(act: AbsPlayAct, private val data: LiveBean) : FragmentStateAdapter(act) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {

            return if (position == 0) {
                TransparentFra.newInstance()

            } else {

                AbsPlayFra22.newPlayLiveFra22(data)

            }
        }
    }

}
