/*
 * Runs the viewer side of a live room: it fills a chat list, joins the room's IM group and listens
 * for group messages, then routes each message by url in handleIMMsg to update counters, the mute
 * state and the auction and one-price product views. State is shared through vm (likes, pending
 * likes, room data, join time) and absPlayAct (pager position, entry queue). A sticky
 * CreatePositionEvent joins the group when this page is the one shown and leaves it otherwise.
 * onDestroyView leaves the group for good. Likes are batched: taps raise vm.dowmLikeItem and a
 * timer sends them in one request.
 */
package com.norralio.youbao.ui.live.fans.fragment

import a.tlib.logger.YLog
import a.tlib.utils.DateUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.gone
import a.tlib.utils.setLoginSingClick
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.recyclerDecoration.TSpaceItemDecoration

import android.view.animation.Animation
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.bean.LiveIntoMsgBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.MsgConst
import com.norralio.youbao.ui.live.AuctionAnimeView
import com.norralio.youbao.ui.live.ChatBoxDia
import com.norralio.youbao.ui.live.IMHandler
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgAdapter
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgBean
import com.norralio.youbao.ui.live.fans.dialog.LiveCouponDia
import com.norralio.youbao.ui.live.fans.dialog.ReceiveAuctionDia
import com.norralio.youbao.ui.live.fans.dialog.ReceiveOrderDia
import com.norralio.youbao.ui.live.fans.dialog.ShareLiveRoomDia

import kotlinx.android.synthetic.main.fra_play_live2.*

import java.util.concurrent.PriorityBlockingQueue

/**
 * The IMHandler interface is how group messages reach handleIMMsg once this fragment is added as a
 * TIM message listener.
 */
class PlayLiveFra2 : AbsPlayFra22(), IMHandler {
    override var layoutId = R.layout.fra_play_live2

    /**
     * Created once per fragment; its send listener is attached in setClick.
     */
    var chatBoxDia = ChatBoxDia.newInstance(true)
    override var msgAnimaInto: Animation? = null
    override var msgAnimaOut: Animation? = null
    override var msgAdapter = LiveMsgAdapter()
    override lateinit var msgRv: RecyclerView
    override var tvSpecialMsg: TextView? = null

    /**
     * Taken from the hosting activity in initView, so pages of that activity share one queue; as a
     * lateinit it must not be read before initView.
     */
    override lateinit var libeTypeMagBeanQueue: PriorityBlockingQueue<LiveIntoMsgBean>

    /**
     * Lazy, so the conversation is built for whatever vm.im_group_id holds on first use; later
     * changes to the id are not picked up.
     */
    override val conversation: TIMConversation by lazy {
        TIMManager.getInstance().getConversation(TIMConversationType.Group, vm.im_group_id)
    }

    //    用户观看类型 普通用户
    override var userType = 0
    /**
     * Every read goes to vm.streamId, so a value assigned here is never returned.
     */
    override var streamId: String = ""
        get() = vm.streamId


    override fun initView() {
        super.initView()
        // Must come first, because the lateinit queue is read by code that runs after the view
        // exists.
        libeTypeMagBeanQueue = absPlayAct.libeTypeMagBeanQueue
        msgRv = recyclerView
        tvSpecialMsg = tv_special_msg
        msgRv.layoutManager = LinearLayoutManager(context)
        msgRv.addItemDecoration(TSpaceItemDecoration().setVerticalSpaceDp(3))
        // The fixed notice is added before the adapter is attached, so it stays the first row,
        // ahead of history loaded in loadRoomDataFinish.
        msgAdapter.addData(
            LiveMsgBean(
                "有宝直播倡导文明直播，诚信交易，将会对内容进行24小时在线巡查。任何传播违法、违规、低俗、暴力等不良信息将会封停账号。"
            )
        )
        msgRv.adapter = msgAdapter



        tv_room_id.text = "ID:${vm.liveData.live_room_id}"
        setAnima(requireContext())
        initBus()
    }

    override fun loadRoomDataFinish() {
        vm.praise = vm.liveData.praise
        tv_star_num.text = vm.praise.toString()
        // Hides the coupon entry when the user already follows or the room has no coupon; the
        // force-unwrap needs isFollow2 to hold a value by now.
        rl_get_coupon.gone(vm.isFollow2.value!! || vm.liveData.coupon==null)
        msgAdapter.fans_name = vm.liveData.fans_name
        if(vm.liveData.user_forbidden){//用户禁言
            tv_speak.isEnabled = false
            tv_speak.text = "您已被主播禁言"
        }
        if(vm.liveData.room_forbidden){//全体禁言
            tv_speak.isEnabled = false
            tv_speak.text = "您已被主播禁言"
        }
        // Chat history is appended after the notice; bindMain ties the request to this fragment's
        // lifecycle.
        normalApi.chatHistory(streamId)
            .bindMain(this).normalSub {
                val list = ArrayList<LiveMsgBean>()
                it.data?.forEach {
                    list.add(LiveMsgBean(it.message, it.nickname, it.head_portrait,it.member_id,it.is_anchor))
                }
                msgAdapter.addData(list)
            }
        showAuctionView()
        // Joins the group and registers the listener; the CreatePositionEvent observer repeats
        // both when this page becomes current, and leaving undoes them.
        IMBiz.joinGroup(act, vm.im_group_id)//加入群聊
        YLog.d("加入:--currentShowPos:${absPlayAct.mCurrentPosition}---pos:${vm.getSelfPosition()}")
        TIMManager.getInstance().addMessageListener(this)
        // When the auction view has goods to show, the same data is passed on to the seckill view.
        view_auction.showGoodsViewLis = {//拍卖中和一元购存在时，需要竞拍或秒杀展示出来
            view_seckill.setData(it,true)
        }
    }


    private fun initBus() {
        // Sticky, so a page created after the last position event still gets it. If the current
        // pager position equals this page's own position, it joins (only with a non-empty group
        // id) and stamps joinTime. Otherwise it leaves, and logs a room exit only for position 0,
        // with duration now minus joinTime, e.g. joined at 1000 s and left at 1090 s gives 90.
        LiveEventBus.get("CreatePositionEvent", Int::class.java).observeSticky(this) {
            if (absPlayAct.mCurrentPosition == vm.getSelfPosition()) {
                YLog.d("加入:--currentShowPos:${absPlayAct.mCurrentPosition}---pos:${vm.getSelfPosition()}")
                if (vm.im_group_id.isNotEmpty()) {
                    vm.joinTime = DateUtil.getCurrentSecond()
                    IMBiz.joinGroup(act, vm.im_group_id)//加入群聊
                    TIMManager.getInstance().addMessageListener(this)
                }
            } else {
                YLog.d("退出:--currentShowPos:${absPlayAct.mCurrentPosition}---pos:${vm.getSelfPosition()}")
                if (vm.getSelfPosition() == 0) {
                    with(vm.liveData) {
                        RecordBiz.outRoom(live_room_id, title, merchant_id, merchant.title, DateUtil.getCurrentSecond()-vm.joinTime,cate_title)
                    }
                }
                IMBiz.outGroup(vm.im_group_id)
                TIMManager.getInstance().removeMessageListener(this)
            }
        }

        // A successful WeChat share is reported to the server for this stream.
        LiveEventBus.get<Any>("WXShareSuccess").observe(this) {
            normalApi.shareNotice(vm.streamId).bindIo(this).normalSub()
        }

        LiveEventBus.get<Boolean>("PayResult").observe(this) {
        }

        TCountDownTimer.newInstance(this, time = 5000).apply {
            countDownLis = {
                //倒计时回调
            }
        }.start()

        // On each tick one like animation plays while vm.animapraise is positive, so a burst of
        // remote likes is spread over many ticks. When absoluteCount is a multiple of 20, pending
        // local likes go out in one praise call and the counter resets; e.g. 7 taps between
        // flushes become one request with 7.
        TCountDownTimer.newInstance(this, time = 300).apply {
            countDownLis = {
                //倒计时回调
                if (vm.animapraise > 0) {
                    vm.animapraise--
                    dv_live_givefive.startAnimator2()
                }
                if (absoluteCount % 20 == 0L && vm.dowmLikeItem > 0) {
                    // Bound to the activity's lifecycle, so act must be a LifecycleOwner or the
                    // cast throws.
                    normalApi.praise(streamId, vm.dowmLikeItem).bindIo(act as LifecycleOwner)
                        .normalSub()
                    vm.dowmLikeItem = 0
                }
            }
        }.start()
    }

    override fun setClick() {
        super.setClick()
        // Login-gated click that opens the chat box.
        tv_speak.setLoginSingClick {
            chatBoxDia.show(fragmentManager)
        }

        // Each sent text is passed to sendMsg and also recorded through RecordBiz.roomChat with
        // the room's title, category and merchant.
        chatBoxDia.setSendLis {
            sendMsg(it)//发送消息
            with(vm.liveData){
                RecordBiz.roomChat(streamId,title,cate_title,merchant_id,merchant.title,it)
            }
        }
        // Posts the room id on the small_live bus, then closes the activity.
        iv_smart_live.setSingClick {
            LiveEventBus.get("small_live", String::class.java).post(LiveBiz.roomId)
            act.finish()
        }

        // Fills head, merchant title and city on the share bean from liveData before the share
        // dialog is shown.
        iv_share.setSingClick {
            val share = vm.liveData.share
            share.head = vm.liveData.merchant.logo
            share.merchantTitle = vm.liveData.merchant.title
            share.city = vm.liveData.city
            ShareLiveRoomDia.newInstance(vm.liveData.share, true).show(fragmentManager)
        }

        // A plain click listener with no single-click guard, so rapid taps each count. The shown
        // number and animation update at once, while dowmLikeItem holds the taps until the timer
        // flush, and the click is reported to Sensors analytics.
        rl_star?.setOnClickListener {
            vm.praise++
            tv_star_num.text = (LiveBiz.getLookLiveNo(vm.praise))
            tv_star_num.show()
            dv_live_givefive.startAnimator2()
            vm.dowmLikeItem++
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Following inside the coupon dialog marks the user as followed and hides the entry, the
        // same rule loadRoomDataFinish applies.
        rl_get_coupon.setSingClick {
            LiveCouponDia.newInstance().show(fragmentManager).followLis = {
                vm.isFollow2.value = true
                rl_get_coupon.gone()
            }
        }
    }

    override fun handleIMMsg(url: String, message: LiveIMMsgBean.Message) {
        if (url == MsgConst.ENTRY_ROOM_STEAMER_INFO) {//进入直播间
            tv_fans_num.text = "${message.collect_num}关注"
        } else if (url == MsgConst.LIVE_ROOM_NUM_INFO) {//在线人数
            vm.liveMember_num = message.visit_num
            tv_watch_no.text = "${LiveBiz.getLookLiveNo(message.visit_num)}人观看"
        } else if (url == MsgConst.LIVE_ROOM_PRAISE) {//点赞数
            // Adds the gap between the server total and the local count to the pending animations;
            // e.g. local 100 and server 112 queue 12 more. A negative gap shrinks the queue, and
            // the timer only animates while the value is above zero.
            vm.animapraise = vm.animapraise + message.praise - vm.praise
            vm.praise = message.praise
            tv_star_num.text = LiveBiz.getLookLiveNo(vm.praise)

        } else if (url == MsgConst.LIVE_ROOM_CLOSE_INFO) {//直播结束
            // Caches the finished room data under the message's room id; onVisible looks this map
            // up by streamId to show the finish panel again.
            vm.liveData.finishTime = message.now_time
            vm.liveFinishMap[message.room_id] = vm.liveData
            include_live_finish.show(vm.liveData)
        }  else if (url == MsgConst.URL_LIVE_STREAM) {

            // A stream url message makes the activity start playback again.
            absPlayAct.againPlayLive()

        } else if (url == MsgConst.AUCTION_CREATE) {//拍卖开始
            // A new auction replaces the one-price view.
            view_seckill.gone()
            LiveEventBus.get<Any>("refresh_live_auction").post(null)
            view_auction.setData(message)
        } else if (url == MsgConst.AUCTION_BID_PRICE) {//出价
            // Bids update the views only when create_from is 2.
            if(message.create_from==2){
                LiveEventBus.get<Any>("refresh_live_auction").post(null)
                view_seckill.gone()
                view_auction.setData(message)
            }

        } else if (url == MsgConst.AUCTION_FINISH) {//竞拍结束
            LiveEventBus.get<Any>("refresh_live_auction").post(null)
            view_auction.gone()
            // Only the winning member gets the result dialog.
            if (message.winner_member_id == UserBiz.getUserId()) {
                LiveEventBus.get<Any>("refresh_live_auction").post(null)
                ReceiveAuctionDia.newInstance(message).show(fragmentManager)
            }
        } else if (url == MsgConst.BAN_CHAT) {//禁言
            // Type 1 is a ban on the whole room; type 2 targets a single member.
            if(message.type==1){//全体禁言
                if(message.action=="forbidden"){//禁言
                    tv_speak.isEnabled = false
                    tv_speak.text = "主播开启全体禁言"
                    vm.liveData.room_forbidden =true
                }else{
                    // Lifting the room-wide ban leaves input disabled for a member who is muted on
                    // their own; the return skips the re-enable.
                    if(vm.liveData.user_forbidden){//用户禁言
                        tv_speak.text = "您已被主播禁言"
                        return
                    }
                    tv_speak.isEnabled = true
                    tv_speak.text = "点击这里撩下主播～"
                    vm.liveData.room_forbidden =false
                }
            }else if(message.type==2){
                // Only the targeted member is muted; other viewers ignore the message.
                if(message.member_id==UserBiz.getUserId()){
                    tv_speak.isEnabled = false
                    tv_speak.text = "您已被主播禁言"
                    vm.liveData.user_forbidden =true
                }
            }
        } else if (url == MsgConst.ONE_PRICE_UPLOAD) {//一元购上下架
            // Product id "0" is ignored, the same test showAuctionView uses for no product.
            if(message.product_id=="0"){
                return
            }
            // Sender "0" means a listing change broadcast to all; a sender equal to this user
            // means a gift to this user.
            if(message.send_member_id=="0"){//秒杀上架
                LiveEventBus.get<Any>("refresh_live_one_price").post(null)
                // A positive end_date lists the product. Otherwise the view is redrawn only when
                // both the seckill and auction views report hasFinish.
                if (message.end_date > 0) {//上架
                    view_seckill.setData(message,true)
                } else {//下架
                    if(view_seckill.hasFinish){
                        if(view_auction.hasFinish){
                            view_seckill.setData(message,true)
                        }
                    }
                }
            }else if(message.send_member_id==UserBiz.getUserId()){//赠送成功
                LiveEventBus.get<Any>("refresh_live_one_price").post(null)
                ReceiveOrderDia.newInstance(message).show(fragmentManager)
            }

        } else if (url == MsgConst.GOODS_SELL_OUT) {//商品卖光
            // Setting hasFinish here is what lets a later delisting message redraw the seckill
            // view.
            view_seckill.hasFinish = true
            view_seckill.gone()

        } else if (url == MsgConst.ONE_PRICE_DEL) {//一元购删除
            // Only removes the product when it is the one now shown.
            if(message.product_id==view_seckill.msgBean?.product_id){
                view_seckill.hasFinish = true
                view_seckill.gone()
            }
        }

    }

    /**
     * 拍卖缓存
     */
    private fun showAuctionView() {

        // The auction wins: if both an auction and a one-price product exist, only the auction is
        // shown. now_time is stamped with the last server time before the data goes to a view.
        val auction_product = vm.liveData.auction_product
        if (auction_product != null && auction_product.product_id != "0") {
            view_seckill.gone()
            auction_product.now_time = DateUtil.getLastServerTime()
            view_auction.setData(auction_product)
            return
        }

        val product = vm.liveData.product
        if (product != null && product.product_id != "0") {
            product.now_time = DateUtil.getLastServerTime()
            view_seckill.setData(product,true)
        }

    }

    override fun onVisible() {
        super.onVisible()
        // Shows the finish panel again if the stream ended while this page was hidden.
        val bean = vm.liveFinishMap[vm.streamId]
        if (bean != null) {
            include_live_finish.show(bean)
        }
        // observeForever is not tied to the lifecycle, so it relies on the removeObserver in
        // onInvisible; entry messages then animate only while the page is visible.
        LiveEventBus.get("MsgAnima", LiveIntoMsgBean::class.java).observeForever(
            msgAnimoOber
        )
    }

    override fun onInvisible() {
        super.onInvisible()
        // Stops any running entry-message animation when the page is hidden.
        msgAnimaInto?.cancel()
        msgAnimaOut?.cancel()
        LiveEventBus.get("MsgAnima", LiveIntoMsgBean::class.java).removeObserver(
            msgAnimoOber
        )
    }

    private val msgAnimoOber = Observer<LiveIntoMsgBean> {
        tv_special_msg.text = it.msginfo
        tv_special_msg.startAnimation(msgAnimaInto)
    }


    override fun auctionAnimeView(): AuctionAnimeView = view_auction_anime

    override fun onDestroyView() {
        // Leaves the group and removes the listener before the views go, then cancels both product
        // views.
        IMBiz.outGroup(vm.im_group_id)
        TIMManager.getInstance().removeMessageListener(this)
        view_seckill.cancel()
        view_auction.cancel()
        super.onDestroyView()
    }

}
