/*
 * Plays a live stream for a viewer (userType 2) on top of LiveAct. start() asks for permissions,
 * fetches the current room and opens the activity with that room's live data as an extra. initView
 * builds the Tencent player, renders it into video_view and plays vm.liveData.url. Snapshot
 * requests come in as LIVE_SNAPSHOT events, and the resulting bitmaps return through the player
 * observer into vm.snapshotImg. Likes build up in vm.dowmLikeItem and a 5-second timer sends them
 * to the server; the lifecycle overrides pause, resume and stop the player that initView created.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.Manifest
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.EasyFloat
import com.ruffian.library.widget.RTextView
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.live.ChatBoxDia
import com.norralio.youbao.widget.DriftView

class ChildLiveAct : LiveAct() {

    /**
     * Lateinit, so onResume, onStop and onDestroy depend on initView having assigned it first.
     */
    lateinit var livePlayer: V2TXLivePlayerImpl // 视频播放器
    override var userType: Int = 2
    override val layoutId: Int = R.layout.act_child_live
    var chatBoxDia = ChatBoxDia.newInstance(false)

    /**
     * Left empty; this screen only plays a stream and sets up its player in initView.
     */
    override fun initTXLive() {}

    override fun initView() {
        super.initView()
        // 播放器设置
        livePlayer = V2TXLivePlayerImpl(this)
        livePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
        livePlayer.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        livePlayer.setPlayoutVolume(100)
        // Asks the player for volume callbacks every 200 ms.
        livePlayer.enableVolumeEvaluation(200)
        livePlayer.setRenderView(findViewById<TXCloudVideoView>(R.id.video_view))
        // The url is also stored in LiveBiz.playUrl below, together with the isChildLive flag.
        livePlayer.startPlay(vm.liveData.url)
        // onSnapshotComplete only fires after snapshot() is called, and the image may be null.
        livePlayer.setObserver(object : V2TXLivePlayerObserver() {
            override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
                super.onSnapshotComplete(player, image)
                vm.snapshotImg.value = image
            }
        })
        // 截屏
        LiveEventBus.get<Any>("LIVE_SNAPSHOT").observe(this) {
            livePlayer.snapshot()
        }

        LiveBiz.isChildLive = true
        LiveBiz.playUrl = vm.liveData.url

        //倒计时上传点赞数
        TCountDownTimer.newInstance(this, countDownInterval = 5 * 1000).run {
            setCountDownLis {
                if (vm.dowmLikeItem > 0) {
                    normalApi.praise(streamId, vm.dowmLikeItem).bindIo(act).normalSub()
                    vm.dowmLikeItem = 0
                }
            }
            start()
        }
    }

    override fun setClick() {
        super.setClick()
        //点赞
        findViewById<RelativeLayout>(R.id.rl_star)?.setOnClickListener {
            // praise is the total shown on screen; dowmLikeItem is only the part the timer has not
            // yet sent.
            vm.praise++
            findViewById<RTextView>(R.id.tv_star_num).text = LiveBiz.getLookLiveNo(vm.praise)
            findViewById<RTextView>(R.id.tv_star_num).show()
            findViewById<DriftView>(R.id.dv_live_givefive).startAnimator2()
            vm.dowmLikeItem++
        }
        //小窗口
        findViewById<ImageView>(R.id.iv_smart_live).setSingClick {
            // Posts the room id on "small_live" and then closes this screen.
            LiveEventBus.get("small_live", String::class.java).post(LiveBiz.roomId)
            act.finish()
        }
        findViewById<ImageView>(R.id.iv_chat).setSingClick {
            chatBoxDia.show(supportFragmentManager)
        }
        // Text sent from the chat dialog goes through the base class's sendMsg.
        chatBoxDia.setSendLis {
            sendMsg(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        //关闭悬浮窗
        EasyFloat.dismissAppFloat("tag")
    }

    override fun onResume() {
        super.onResume()
        livePlayer.resumeVideo()
        livePlayer.resumeAudio()
    }

    override fun onStop() {
        super.onStop()
        livePlayer.pauseVideo()
        livePlayer.pauseAudio()
    }

    override fun onDestroy() {
        super.onDestroy()
        livePlayer.stopPlay()
    }

    companion object {

        const val DATA = "data"

        @JvmStatic
        fun start(act: FragmentActivity) {
            // Asks for six permissions through PermissionInterceptor; the room lookup runs only if
            // every one is granted.
            XXPermissions.with(act).permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.WAKE_LOCK)
                .permission(Manifest.permission.ACCESS_WIFI_STATE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor()).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            normalApi.getCurrentRoomInfo().bindMain(act).normalSub({
                                // Opens the activity only when the response contains a live room,
                                // which is passed under DATA; otherwise it shows an error toast.
                                if (it.data?.live != null) {
                                    act.startActivity(
                                        IntentUtil.createIntent(
                                            act,
                                            ChildLiveAct::class.java,
                                            arrayOf(DATA to it.data?.live)
                                        )
                                    )
                                } else {
                                    showErrorToast("当前没有正在开播的直播间!")
                                }
                            },act = act)
                        }
                    }

                    // Any denial, partial or full, only shows a short toast.
                    override fun onDenied(permissions: MutableList<String>, all: Boolean) {
                        ToastUtil.normal("权限不足")
                    }
                })
        }
    }
}
