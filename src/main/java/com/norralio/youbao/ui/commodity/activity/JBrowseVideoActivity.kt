/*
 * Plays one video full screen: start() passes the URL and mute flag as intent extras and
 * suppresses the opening transition; initView reads them, onResume sets up the player and starts
 * it on a later main-thread message, and onDestroy releases it. The close button and back key both
 * finish with no animation.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import android.app.Activity
import android.view.KeyEvent
import android.widget.ImageView
import com.norralio.youbao.R
import com.norralio.youbao.widget.FullVideoView

class JBrowseVideoActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_browse_video

    var url = ""
    var mute = true

    override fun initView() {
        url = getStringExtra(URL)
        // Sound is on only when the caller passed false; a missing extra keeps the video muted.
        mute = getBooleanExtra(MUTE, true)
        findViewById<ImageView>(R.id.iv_close)?.setSingClick {
            startExitAnim()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<FullVideoView>(R.id.player)?.apply {
            setUp(url, true, "")
            setShowPauseCover(false)
            // Reapplies setVolume(mute) on every progress callback rather than setting it once.
            setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                setVolume(mute)
            }
        }
        // Posting to the close button's message queue runs startPlayLogic after this resume
        // completes, not during it.
        findViewById<ImageView>(R.id.iv_close)?.post {
            findViewById<FullVideoView>(R.id.player)?.startPlayLogic()
        }
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes only the back key; any other key returns false unhandled.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            startExitAnim()
            true
        } else false
    }

    private fun startExitAnim() {
        finish()
        // Zero animation ids suppress the exit transition, matching start().
        act.overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<FullVideoView>(R.id.player)?.release()
    }

    companion object {

        const val URL = "url"
        const val MUTE = "mute"

        @JvmStatic
        fun start(act: Activity, url: String, mute:Boolean) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, JBrowseVideoActivity::class.java, arrayOf(
                        URL to url, MUTE to mute
                    )
                )
            )
            act.overridePendingTransition(0, 0)
        }
    }
}
