/*
 * Single-stream play screen built on AbsPlayAct. It stores the stream id from the launch intent in
 * initView, and again in onNewIntent, so a re-delivered intent replaces streamId.
 * handlePortraitScreen shows the full-screen button and moves the video view. Replay and cover
 * change do nothing here.
 */
package com.norralio.youbao.ui.live.fans.activity

import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.show

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.tencent.rtmp.ui.TXCloudVideoView
import com.norralio.youbao.R
import com.norralio.youbao.ui.live.fans.fragment.PlayLiveFra2

class PlaySingleAct:AbsPlayAct() {
    class LiveFraAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(index: Int): Fragment {
            return mFragments[index]
        }
    }

    override val layoutId: Int = R.layout.act_play_single


    var playLiveFra2:PlayLiveFra2?=null
    var streamId=""
    val fraList:List<Fragment> = ArrayList()
    override fun initView() {
    val intent = this.intent


    setCurrentFragment(intent)
    }

    private fun setCurrentFragment(intent: Intent) {
        // If the extra is missing, toString() on null yields the text "null", so streamId is never
        // null.
        streamId = intent.getStringExtra(STREAMID).toString()
    }


    override fun handlePortraitScreen() {
        findViewById<ImageView>(R.id.iv_full_screen).show()
        val vodVideoView: TXCloudVideoView =  findViewById(R.id.video_view)
        // The cast requires video_view to sit inside a FrameLayout; otherwise it throws
        // ClassCastException.
        var layoutParams1: FrameLayout.LayoutParams = vodVideoView.layoutParams as  FrameLayout.LayoutParams
        layoutParams1.height = AutoSizeUtil.pt2px(600F)
        // A width of -1 is MATCH_PARENT. The height of 600pt and top margin of 480pt are converted
        // to pixels by AutoSizeUtil.
        layoutParams1.width = -1

        layoutParams1.topMargin =AutoSizeUtil.pt2px(480F)
        // Assigning the params back is what makes the view lay itself out again.
        vodVideoView.layoutParams = layoutParams1

    }

    override fun changeAuthorPicture(roomId: String, cover: String) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(intent!=null){
            setCurrentFragment(intent)
        }
    }

    override fun againPlayLive() {

    }
}
