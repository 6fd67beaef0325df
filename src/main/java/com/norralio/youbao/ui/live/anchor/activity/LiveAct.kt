/*
 * Runs the anchor side of a live room. initView reads the LiveBean passed by start into the shared
 * LiveVM, then sets up, in order, the message list, clicks, animations, event-bus observers, IM
 * group and Tencent pusher. Chat history from the API and IM messages delivered through
 * handleIMMsg update the counters, the praise-animation backlog and the auction and seckill views.
 * Special entry messages wait in a priority queue, which a background thread drains onto the
 * "MsgAnima" bus, and the observer of that bus plays an enter-then-exit animation. Pushing starts
 * only after openLive succeeds and a countdown ends, and onDestroy tears everything down.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.abs.AnimationLis
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.isShow
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.circleOptions
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import a.tlib.widget.recyclerDecoration.TSpaceItemDecoration

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.bean.LiveIntoMsgBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.consts.MsgConst
import com.norralio.youbao.ui.live.AuctionAnimeView
import com.norralio.youbao.ui.live.IMHandler
import com.norralio.youbao.ui.live.anchor.dialog.ChatClickDia
import com.norralio.youbao.ui.live.anchor.dialog.LiveAnchorGoodsDia
import com.norralio.youbao.ui.live.anchor.dialog.LiveBoxDialog
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgAdapter
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgBean
import com.norralio.youbao.ui.live.fans.dialog.ShareLiveRoomDia

import kotlinx.android.synthetic.main.act_live.*

import java.util.concurrent.PriorityBlockingQueue

/**
 * 直播页面
 */
open class LiveAct : BaseActivity(), IMHandler {

    companion object {
        /**
         * Intent key for the LiveBean. start puts it and initView reads it back with !!, so the
         * activity must be launched with this extra or initView throws.
         */
        const val DATA = "data"

        /**
         * 直播房间跳转
         */
        @JvmStatic
        fun start(act: FragmentActivity, data: LiveBean) {
            act.startActivity(IntentUtil.createIntent(act, LiveAct::class.java, DATA to data))
        }
    }

    override val layoutId: Int = R.layout.act_live

    val msgList = ArrayList<LiveMsgBean>()
    lateinit var vm: LiveVM
    private var countDownTimer: CountDownTimer? = null//开播倒计时

    /**
     * The getter ignores the backing field and always returns vm.liveData.live_room_id, so
     * assigning has no visible effect on reads. Reading it before initView assigns the lateinit vm
     * throws.
     */
    override var streamId: String = ""
        get() = vm.liveData.live_room_id
        set(value) {
            field = value
        }

    override var msgAdapter = LiveMsgAdapter()//消息列表适配器
    override lateinit var msgRv: RecyclerView //消息列表
    override var userType = 1 // 用户类型

    override var msgAnimaInto: Animation? = null// 消息动画进入
    override var msgAnimaOut: Animation? = null// 消息动画退出
    override var tvSpecialMsg: TextView? = null//特殊消息

    var msgWhileFlag = true//循环开关

    var txLivePusher: TXLivePusher? = null//腾讯直播流推送
    var mLivePushConfig: TXLivePushConfig? = null
    private var currentDefinition = 1
    var isMirror = true;//镜像

    /**
     * Lazy, so the first access must come after initView has set vm, since it reads vm.groupID.
     */
    override val conversation: TIMConversation by lazy {
        TIMManager.getInstance().getConversation(TIMConversationType.Group, vm.groupID)
    }

    /**
     * The comparator makes the smallest priority value the head, so take() returns it first. 100
     * is only the initial capacity; the size is bounded by the trimming in msgThread.
     */
    override var libeTypeMagBeanQueue: PriorityBlockingQueue<LiveIntoMsgBean> =
        PriorityBlockingQueue(100) { o1, o2 -> o1.priority - o2.priority }

    // 每隔2秒取出一条特殊消息播放动画，队列最多保留10条
    private val msgThread = Thread {
        // take() blocks until a message arrives or the thread is interrupted, so msgWhileFlag is
        // checked only between messages.
        // Each pass first trims the queue to at most 10 entries, then posts one message and waits
        // 2 s.
        try {
            while (msgWhileFlag) {
                while (libeTypeMagBeanQueue.size > 10) {
                    libeTypeMagBeanQueue.remove(libeTypeMagBeanQueue.last())
                }
                // post is called from this background thread; LiveEventBus hands the value to
                // observers on the main thread, where msgAnimoOber touches views.
                LiveEventBus.get<LiveIntoMsgBean>("MsgAnima").post(libeTypeMagBeanQueue.take())
                Thread.sleep(2000)
            }
        } catch (e: InterruptedException) {
        }
    }

    override fun initView() {
        setTitle("")
        // Must run first: streamId, conversation and almost every later step read vm.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<LiveVM>()
        vm.liveData = getSerializableExtra(DATA)!!
        vm.praise = vm.liveData.praise
        LiveBiz.roomId = streamId
        initRV()//消息列表初始化
        setClick()
        // Loads the animations before the bus observer and msgThread exist, so msgAnimaInto is
        // non-null when the first special message arrives.
        setAnima()
        // Registered before initOther starts msgThread, so no early "MsgAnima" post goes
        // unobserved.
        registerLiveBus()
        initOther()
        initTXLive()
        loadData()
        showAuctionView()
    }

    private fun loadData() {
        // History arrives after initRV added the notice line, so it is appended below it. A null
        // data list adds nothing.
        normalApi.chatHistory(streamId).bindMain(this).normalSub({
            val list = ArrayList<LiveMsgBean>()
            it.data?.forEach { chat ->
                list.add(
                    LiveMsgBean(
                        chat.message, chat.nickname, chat.head_portrait, chat.member_id, chat.is_anchor
                    )
                )
            }
            msgAdapter.addData(list)
        })
    }

    fun initOther() {
        AppUtil.setScreenBright(this)
        // Joins the IM group before registering this as message listener, so handleIMMsg starts
        // receiving once the room is joined.
        IMBiz.joinGroup(this, vm.groupID)
        TIMManager.getInstance().addMessageListener(this)
        GlideUtil.load(this, vm.liveData.merchant.logo, iv_header, circleOptions)
        tv_name.text = vm.liveData.merchant.title
        tv_watch_no.text = "${LiveBiz.getLookLiveNo(vm.liveData.visit_num)}人观看"
        tv_fans_num.text = "${vm.liveData.merchant_collect_num}关注"
        tv_star_num.text = vm.praise.toString()
        tv_debug.show(false)
        tv_room_id.text = "ID:${vm.liveData.live_room_id}"
        // A Thread can be started only once, so initOther must not run twice on the same instance.
        msgThread.start()
        view_auction.showGoodsViewLis = {
            view_seckill.setData(it, false)
        }
    }

    fun initRV() {
        msgRv = rv;
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(TSpaceItemDecoration().setVerticalSpaceDp(3))
        rv.adapter = msgAdapter
        msgAdapter.addData(
            LiveMsgBean(
               "本平台直播倡导文明直播，诚信交易，将会对内容进行24小时在线巡查。任何传播违法、违规、低俗、暴力等不良信息将会封停账号。"
            )
        )
        // Every click stores the item in vm.clickUserData, but the ChatClickDia opens only for
        // messages that carry a non-empty user_id.
        msgAdapter.setOnItemClickListener { _, view, position ->
            val nowData = msgAdapter.data[position] as LiveMsgBean
            if (nowData.user_id.isNotEmpty()) {
                ChatClickDia.newInstance().show(supportFragmentManager)
            }
            vm.clickUserData = nowData
        }
    }

    open fun setClick() {

        // Switching cameras also turns preview mirroring off, overriding the setMirror(true) from
        // initTXLive.
        iv_camera.setSingClick {// 旋转
            txLivePusher?.switchCamera()
            isMirror = false
            txLivePusher?.setMirror(false)
        }

        iv_close.setSingClick {
            onBackPressed()
        }

        tv_live_start?.setSingClick {
            // The start button is hidden at once. The failCallback in countDownTimer shows it
            // again if openLive fails.
            tv_live_start?.gone()
            countDownTimer()
        }

        iv_box?.setSingClick {
            (LiveBoxDialog.instance().show(supportFragmentManager) as LiveBoxDialog).clearLis = { msgAdapter.data.clear();msgAdapter.notifyDataSetChanged()  }
        }
        iv_share?.setSingClick {
            // Copies merchant logo, title and city into the share bean before the dialog reads it.
            vm.liveData.share.head = vm.liveData.merchant.logo
            vm.liveData.share.merchantTitle = vm.liveData.merchant.title
            vm.liveData.share.city = vm.liveData.city
            ShareLiveRoomDia.newInstance(vm.liveData.share,false).show(supportFragmentManager)
        }
        tv_manager_goods.setSingClick {
            // The goods dialog opens only from onGranted, after both storage permissions are
            // requested through the interceptor.
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        LiveAnchorGoodsDia.newInstance().show(supportFragmentManager)
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        ToastUtil.normal("请开启读取相册的权限")
                    }

                })
        }
        tv_debug.setSingClick {
            // Ends the activity directly, without the confirmation that onBackPressed shows while
            // pushing.
            finish()
        }
    }

    private fun showAuctionView() {
        // A product_id of "0" counts as no product. An auction product takes precedence: the
        // return skips the seckill setup, so when both are set, only the auction view shows.
        if(vm.liveData.auction_product != null && vm.liveData.auction_product!!.product_id != "0"){
            view_seckill.gone()
            // now_time is stamped with the last server time before setData, for both auction and
            // seckill.
            vm.liveData.auction_product!!.now_time = DateUtil.getLastServerTime()
            view_auction.setData(vm.liveData.auction_product!!)
            return
        }
        if(vm.liveData.product != null && vm.liveData.product!!.product_id != "0"){
            vm.liveData.product!!.now_time = DateUtil.getLastServerTime()
            view_seckill.setData(vm.liveData.product!!,false)
        }
    }

    // 特殊消息进出场动画
    private val msgAnimoOber: Observer<LiveIntoMsgBean> = Observer {
        tv_special_msg.text = it.msginfo
        tv_special_msg.startAnimation(msgAnimaInto)
    }

    private fun registerLiveBus() {
        //特殊消息进出场动画
        LiveEventBus.get("MsgAnima", LiveIntoMsgBean::class.java)
            .observeForever(msgAnimoOber)
        //获取快照
        LiveEventBus.get<Any>("LIVE_SNAPSHOT").observe(this) {
            YLog.d(DateUtil.getCurrentMillisecond())
            // The snapshot bitmap is handed to vm.snapshotImg. This observer is bound to the
            // activity lifecycle, unlike "MsgAnima", which needs removal in onDestroy.
            txLivePusher?.snapshot { bitmap ->
                YLog.d(DateUtil.getCurrentMillisecond())
                vm.snapshotImg.value = bitmap
            }
        }
        //每隔300毫秒播放一次待播的点赞动画
        val countDownHandler = TCountDownTimer.newInstance(this, countDownInterval = 300L)
        countDownHandler.setCountDownLis {
            // Plays at most one praise animation per 300 ms tick. A backlog of 5 takes five ticks,
            // about 1.5 s, to drain.
            if (vm.animapraise > 0) {
                vm.animapraise--
                dv_live_givefive.startAnimator2()
            }
        }
        countDownHandler.start()//点赞集中爆发时的计时
    }

    /**
     * 加载动画，并设置回调
     */
    private fun setAnima() {
        msgAnimaInto = AnimationUtils.loadAnimation(this, R.anim.live_into_left)
        msgAnimaOut = AnimationUtils.loadAnimation(this, R.anim.live_out_left)

        msgAnimaInto?.setAnimationListener(object : AnimationLis() {
            override fun onAnimationStart(animation: Animation) {
                tv_special_msg?.show()
            }
            override fun onAnimationEnd(animation: Animation) {
                // Chaining in→out means each special message slides in, then immediately slides
                // out, and is hidden at the end.
                tv_special_msg?.startAnimation(msgAnimaOut)
            }
        })
        msgAnimaOut?.setAnimationListener(object : AnimationLis() {
            override fun onAnimationEnd(animation: Animation) {
                tv_special_msg?.hide()
            }
        })
    }

    open fun initTXLive() {
        // Must exist before setPushScene and the click handlers, which all call through the
        // nullable txLivePusher.
        this.txLivePusher = TXLivePusher(this)
        //直播SDK使用的所有的配置选项
        mLivePushConfig = TXLivePushConfig()
        mLivePushConfig!!.setAudioChannels(2)
        mLivePushConfig!!.setVideoEncodeGop(2)//设置编码的GOP大小
        mLivePushConfig!!.setEnableZoom(true)//设置开启手势自动缩放
        mLivePushConfig!!.setHomeOrientation(1)
        mLivePushConfig!!.setPauseImg(BitmapFactory.decodeResource(resources, R.drawable.pause_publish))
        mLivePushConfig!!.setPauseImg(300, 5)

        mLivePushConfig!!.setVideoEncoderXMirror(true)
        mLivePushConfig!!.setTouchFocus(true)//设置开启点击手动聚焦

        txLivePusher?.run {
            setRenderRotation(0)//设置预览画面的角度
            setConfig(mLivePushConfig)//应用直播推流配置
            setMute(false)//设置是否开启了静音
            setMirror(true)//设置是否开启了水平镜像

            //开启摄像头预览
            startCameraPreview(pusher_tx_cloud_view)
        }
        // Applies the default currentDefinition of 1, which maps to setVideoQuality(2, …).
        setPushScene(currentDefinition)
    }

    /**
     * 根据不同的清晰度设置视频质量，并开启硬件加速
     */
    fun setPushScene(type: Int) {
        // Maps definition 0, 1, 2 and 30 to quality 1, 2, 3 and 7 and remembers it. Any other type
        // changes neither quality nor currentDefinition.
        when (type) {
            0 -> {
                txLivePusher?.run {
                    //设置视频质量
                    setVideoQuality(1, true, false)
                    currentDefinition = 0
                }
            }
            1 -> {
                txLivePusher?.run {
                    //设置视频质量
                    setVideoQuality(2, true, false)
                    currentDefinition = 1
                }
            }
            2 -> {
                txLivePusher?.run {
                    //设置视频质量
                    setVideoQuality(3, true, false)
                    currentDefinition = 2
                }
            }
            30 -> {
                txLivePusher?.run {
                    //设置视频质量
                    setVideoQuality(7, true, false)
                    currentDefinition = 30
                }
            }
        }
        // Runs for every type: reads the pusher's current config back, enables hardware
        // acceleration, and writes it back so quality settings are kept.
        mLivePushConfig = txLivePusher?.config
        mLivePushConfig?.setHardwareAcceleration(1)//设置硬件加速
        txLivePusher?.config = mLivePushConfig
    }

    /**
     * 粉丝数，人气，当前拍品
     */
    override fun handleIMMsg(url: String, message: LiveIMMsgBean.Message) {
        when {
            url == MsgConst.ENTRY_ROOM_STEAMER_INFO -> {//点关注数量
                tv_fans_num.text = "${message.collect_num}关注"
            }
            url == MsgConst.LIVE_ROOM_NUM_INFO -> {//观看直播人数
                tv_watch_no.text = "${LiveBiz.getLookLiveNo(message.visit_num)}人观看"
            }
            url == MsgConst.LIVE_ROOM_PRAISE -> {//点赞总数
                // Queues only the increase: if vm.praise is 10 and the message says 13,
                // animapraise grows by 3, then praise becomes 13.
                vm.animapraise += (message.praise - vm.praise)
                vm.praise = message.praise
                tv_star_num.text = LiveBiz.getLookLiveNo(vm.praise)
            }
            /**初使显示拍品和抢拍品**/
            url == MsgConst.AUCTION_CREATE -> {//拍卖创建
                view_seckill.gone()
                view_auction.setData(message)
            }
            url == MsgConst.AUCTION_BID_PRICE -> {//出价
                // Only a bid with create_from 2 replaces the seckill with the auction view. Other
                // bids leave the views alone.
                if(message.create_from == 2){//一口价集合出价
                    view_seckill.gone()
                    view_auction.setData(message)
                }
            }
            url == MsgConst.AUCTION_FINISH -> {//拍品成交
                view_auction.gone()
            }
            url == MsgConst.ONE_PRICE_UPLOAD -> {//上传商品(不限系统用户)
                // These returns leave handleIMMsg entirely. An upload is ignored while the auction
                // view is visible.
                if(message.product_id == "0") return
                if(view_auction.isShow())return
                // Shown only for uploads with send_member_id "0" and when both views report
                // hasFinish, so a running seckill or auction is never replaced.
                if (message.send_member_id == "0" && view_seckill.hasFinish && view_auction.hasFinish) {  //拍品抢拍品主播端不播
                    view_seckill.setData(message,false)
                }
            }
            url == MsgConst.GOODS_SELL_OUT -> {//商品售空
                // Acts only on the product currently in the seckill view. Setting hasFinish lets a
                // later upload pass the check in ONE_PRICE_UPLOAD.
                if(message.product_id == view_seckill.msgBean?.product_id){
                    view_seckill.hasFinish = true
                    view_seckill.gone()
                }
            }
            url == MsgConst.ONE_PRICE_DEL -> {//商品删除
                if(message.product_id == view_seckill.msgBean?.product_id){
                    view_seckill.hasFinish = true
                    view_seckill.gone()
                }
            }
        }
    }


    /**
     * 关闭直播RTMP推流
     */
    private fun stopRTMPPush() {
        //腾讯直播
        //关闭直播推流前，先停止摄像头预览
        txLivePusher?.stopCameraPreview(true)
        //清除推流的回调事件
        txLivePusher?.setPushListener(null)
        //清除视频数据处理的回调
        txLivePusher?.setVideoProcessListener(null)
        // Camera preview and callbacks are cleared before the pusher stops.
        txLivePusher?.stopPusher()//关闭直播推流
        //清除推流的暂停图片
        mLivePushConfig?.setPauseImg(null as Bitmap?)
    }

    /**
     * 开启直播倒计时，开启直播流
     */
    private fun countDownTimer() {
        tv_count_down.show()
        // The countdown starts only after openLive succeeds. The push URL comes from that
        // response, so null data means the countdown ends without pushing.
        normalApi.openLive(vm.liveData.live_room_id).bindMain(this).normalSub({
            val timer = TCountDownTimer.newInstance(this, 2000L)
            timer.setCountDownLis {
                // Adding 500 before dividing rounds to the nearest second: 1499 shows 1, 1500
                // shows 2.
                tv_count_down.text = ((it + 500) / 1000).toInt().toString()
            }
            timer.setFinishLis {
                tv_count_down?.gone()
                it.data?.run {
                    txLivePusher?.startPusher(push_url)
                }
            }
            timer.start()
        }, failCallback = {
            tv_count_down?.show()
            tv_live_start?.show()
        })
    }


    override fun auctionAnimeView(): AuctionAnimeView = view_auction_anime

    override fun onBackPressed() {
        // Asks for confirmation only while pushing. Otherwise back behaves normally.
        if (txLivePusher?.isPushing == true) {
            MsgDialog.init(supportFragmentManager)
                .setTitle("请确认是否结束本次直播")
                .setLeft("仍然直播")
                .setRight("结束直播") {
                    // closeLive runs on the io scheduler with no result handling, and finish
                    // follows at once without waiting for it.
                    normalApi.closeLive(streamId).bindIo(this).subscribe()
                    ToastUtil.normal("回放生成中，预计等待10～15分钟")
                    finish()
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag alone would not stop the thread while it is blocked in take() or
        // sleep. The interrupt throws InterruptedException, which ends the loop.
        msgWhileFlag = false
        msgThread.interrupt()
        TIMManager.getInstance().removeMessageListener(this)
        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep the destroyed activity's views referenced.
        LiveEventBus.get("MsgAnima", LiveIntoMsgBean::class.java).removeObserver(msgAnimoOber)
        countDownTimer?.cancel()
        countDownTimer = null
        // Notifies room-list screens to refresh once this room closes.
        LiveEventBus.get<Any>("RefreshRoomList").post(null) //刷新直播列表
        LiveBiz.clean()
        view_seckill.cancel()
        view_auction.cancel()
        IMBiz.outGroup(vm.groupID)
        // Push is stopped last, after listeners, views and the IM group are released.
        stopRTMPPush()
    }
}
