/*
 * Base activity for the viewer's live-play screens. onCreate shows the cover image blurred for 1.2
 * seconds and wires the close button. It then starts a MsgThread that takes entry messages from a
 * shared priority queue and posts them one at a time to the "MsgAnima" event bus key. onDestroy
 * stops that thread and clears LiveBiz. Subclasses supply the replay, portrait-layout and
 * cover-change behaviour.
 */
package com.norralio.youbao.ui.live.fans.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.gone
import a.tlib.utils.getStringExtra
import a.tlib.utils.load
import a.tlib.utils.glide.GlideOptions

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.EasyFloat
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveIntoMsgBean
import com.norralio.youbao.biz.LiveBiz

import java.util.concurrent.PriorityBlockingQueue

import jp.wasabeef.glide.transformations.BlurTransformation

abstract class AbsPlayAct : BaseActivity() {

    lateinit var msgThread: MsgThread
    /**
     * take() returns the lowest priority value first; queued priorities 3 and 1 post 1 first. The
     * 100 is only an initial capacity, since the queue itself is unbounded.
     */
    var libeTypeMagBeanQueue: PriorityBlockingQueue<LiveIntoMsgBean> = PriorityBlockingQueue(100, java.util.Comparator { c1, c2 ->c1.priority-c2.priority })
    var mCurrentPosition =0
    var coverUrl: String? = ""
    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cover URL is read before super.onCreate, so it is already set for anything the base
        // onCreate triggers.
        coverUrl = getStringExtra(COVER)
        super.onCreate(savedInstanceState)
        setTitle("")
        AppUtil.setScreenBright(this)
        val viewById = findViewById<ImageView>(R.id.cover)
        // The blur uses radius 25 and sampling 3.
        viewById.load(this, coverUrl,  GlideOptions.bitmapTransform(BlurTransformation(25, 3)))
        // The Handler is bound to the main looper here. The cover is hidden after 1200 ms, whether
        // or not playback has started.
        Handler().postDelayed({
            viewById.gone()
        }, 1200)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Dismisses the app-level float tagged "tag" before finishing.
            EasyFloat.dismissAppFloat("tag")
            finish()
        }
        msgThread = MsgThread(libeTypeMagBeanQueue)
        msgThread.start()
        LiveBiz.isChildLive=false

    }

    override fun onDestroy() {
        // The thread checks this flag between posts; the interrupt wakes it from take() or sleep().
        msgThread.msgWhileFlag=false
        msgThread.interrupt()
        LiveBiz.clean()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EasyFloat.dismissAppFloat("tag")
    }

    abstract fun againPlayLive()
    abstract fun handlePortraitScreen()
    abstract fun changeAuthorPicture(roomId: String, cover: String)
    companion object {
        val STREAMID = "streamId"
        val COVER = "cover"

        // Any cover URL may be passed, including null; it defaults to "".
        @JvmStatic
        fun startPlaySlideAct(act: FragmentActivity, streamId: String,cover_url:String?="") {
            act.startActivity(IntentUtil.createIntent(act, PlaySlideAct::class.java, STREAMID to streamId,COVER to cover_url))
        }
    }

    /**
     * A nested class, not an inner one, so the thread holds only the queue and no reference to the
     * activity.
     */
    class MsgThread(var libeTypeMagBeanQueue: PriorityBlockingQueue<LiveIntoMsgBean>) : Thread(){
        @Volatile var msgWhileFlag=true
        // Keeps at most 10 queued messages and posts one every 2 seconds
        override fun run() {
            try {
            while (msgWhileFlag){
               // last() walks the queue's iterator, which is in heap order rather than sorted
               // order. Each pass removes one element, so 12 queued leaves 10.
               while (libeTypeMagBeanQueue.size>10){
                   libeTypeMagBeanQueue.remove(libeTypeMagBeanQueue.last())
                }
               // take() blocks while the queue is empty. An interrupt there, or during sleep,
               // lands in the catch below and ends run.
               LiveEventBus.get<LiveIntoMsgBean>("MsgAnima").post(libeTypeMagBeanQueue.take())
                sleep(2000)
            }
            } catch (e: InterruptedException) {
            }
        }
    }
}
