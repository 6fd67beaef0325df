/*
 * Handles live-room chat for a screen that supplies these properties. Incoming Tencent IM batches
 * are parsed from JSON into LiveIMMsgBean. Plain text elements become chat rows. Custom group
 * system events for the current streamId are passed in turn to showAnimationMsg, showRvMsg and
 * handleIMMsg. sendMsg echoes the user's own text into the same list, sends it to the conversation
 * and, on success, records it with the server. setAnima must run before msgAnimaInto or
 * msgAnimaOut are used, because it is what creates them.
 */
package com.norralio.youbao.ui.live

import a.tlib.logger.YLog
import a.tlib.logger.YLog2
import a.tlib.utils.abs.AnimationLis
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.hide
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.show

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.bean.LiveIntoMsgBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.MsgConst
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgAdapter
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgBean
import com.norralio.youbao.utils.KeywordFilterUtil

import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset
import java.util.concurrent.PriorityBlockingQueue

interface IMHandler : TIMMessageListener {
    var streamId: String
    var userType: Int
    val conversation: TIMConversation
    var msgAdapter: LiveMsgAdapter
    var msgRv: RecyclerView
    var tvSpecialMsg: TextView?
    var msgAnimaInto: Animation?
    var msgAnimaOut: Animation?
    var libeTypeMagBeanQueue: PriorityBlockingQueue<LiveIntoMsgBean>

    /**
     * Called again for every bid, win and pay row in showRvMsg; the implementer returns the view
     * that plays those auction overlays.
     */
    fun auctionAnimeView(): AuctionAnimeView


    /**
     * Walks every element of every message in the batch. The do-while only starts when
     * elementCount is positive, so messages with no elements are skipped. The method returns false
     * whatever was handled.
     */
    override fun onNewMessages(messages: MutableList<TIMMessage>): Boolean {
        messages.forEach { msg ->
            val count = msg.elementCount
            if (count > 0) {
                var i = 0
                do {
                    val type = msg.getElement(i++)
                    when {
                        type.type == TIMElemType.Text -> {
                            try {
                                // The JSON payload may arrive with &quot; entities in place of
                                // double quotes, so they are restored before parsing; for example
                                // {&quot;data&quot;:...} becomes {"data":...}.
                                val text = (type as TIMTextElem).text.toString()
                                        .replace("&quot;", "\"")
                                YLog.t("IMBiz").d(text)
                                // Text elements carry the same data shape that sendMsg builds
                                // (show_message, nick_name, headimg, user_id, is_anchor), so chat
                                // from others is rendered like the local echo.
                                val bd = GsonUtil.toBean(text, LiveIMMsgBean::class.java)
                                msgAdapter.addData(
                                        LiveMsgBean(
                                                bd.data.show_message,
                                                bd.data.nick_name,
                                                bd.data.headimg,
                                                bd.data.user_id,
                                                bd.data.is_anchor
                                        )
                                )
                                msgRv.smoothScrollToPosition(msgAdapter.data.size - 1)
                            } catch (e: Exception) {
                                // A payload that fails to parse is only logged; the loop carries
                                // on with the next element.
                                YLog2.e(e.message!!)
                            }
                        }
                        type.type == TIMElemType.GroupSystem -> {
                            when (type as TIMGroupSystemElem) {
                                else -> {
                                    // Only custom-info system events are handled; other subtypes
                                    // fall through with no effect. Their payload is raw bytes in
                                    // userData, decoded here as UTF-8 JSON.
                                    if (type.subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                                        try {
                                            val data = type.userData
                                            val str = String(data, Charset.forName("UTF-8"))
                                            YLog.t("IMBiz").d(str)
                                            val bd = GsonUtil.toBean(str, LiveIMMsgBean::class.java)
                                            // url serves as the event code that showRvMsg and
                                            // implementers compare against MsgConst values.
                                            val code = bd.data.url
                                            val message: LiveIMMsgBean.Message = bd.data.message
                                            // An event for another room is skipped; later
                                            // elements and messages in this batch are still
                                            // processed.
                                            if (bd.data.room_id != streamId) continue
                                            // The room id is copied into the nested message so
                                            // that handlers can read it from message alone.
                                            message.room_id = bd.data.room_id
                                            // Order seen by implementers: animation hook first,
                                            // then the default chat row and overlay, then
                                            // screen-specific handling.
                                            showAnimationMsg(code, message)
                                            showRvMsg(code, message)
                                            handleIMMsg(code, message)
                                        } catch (e: Exception) {
                                            YLog2.e(e.message!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (i < count)
            }
        }
        return false
    }

    // 入方式动画
    fun setAnima(context: Context) {
        // Both fields start unset on the implementer, and the listeners below chain them, so this
        // must run before either animation is started.
        msgAnimaInto = AnimationUtils.loadAnimation(context, R.anim.live_into_left)
        msgAnimaOut = AnimationUtils.loadAnimation(context, R.anim.live_out_left)
        // The two animations are chained: the start of the in animation reveals tvSpecialMsg, its
        // end starts the out animation, and the end of that hides the view again. One start
        // therefore gives a full show-then-hide cycle.
        msgAnimaInto?.setAnimationListener(object : AnimationLis() {
            override fun onAnimationStart(animation: Animation) {
                tvSpecialMsg?.show()
            }

            override fun onAnimationEnd(animation: Animation) {
                tvSpecialMsg?.startAnimation(msgAnimaOut)
            }
        })
        msgAnimaOut?.setAnimationListener(object : AnimationLis() {
            override fun onAnimationEnd(animation: Animation) {
                tvSpecialMsg?.hide()
            }


        })
    }

    fun showRvMsg(url: String, message: LiveIMMsgBean.Message) {
        // The auction checks here and the chat checks below are evaluated separately for the same
        // url. A bid is shown only when create_from is 2. For example, a bid of 100 adds a row
        // with the bidder's nickname and the text 出价了100元.
        if ((url == MsgConst.AUCTION_BID_PRICE) && message.create_from == 2) {
            auctionAnimeView().showBidPrice(message.nickname, message.current_price)
            addDataRefresh(LiveMsgBean(message.nickname, "出价了" + message.current_price + "元",
                    R.drawable.msg_auction1))
        } else if (url == MsgConst.AUCTION_FINISH) {
            auctionAnimeView().showWinAuction(message.nickname, message.current_price)
            addDataRefresh(LiveMsgBean(message.nickname, "以" + message.current_price + "元中拍",
                    R.drawable.msg_auction1))
        }
        if (url == MsgConst.LIVE_ROOM_SHARE || url == MsgConst.ENTRY_ROOM_STEAMER_INFO || url == MsgConst.LIVE_ROOM_FOLLOW_STEAMER_INFO) {
            // A follow-type event whose text contains 取消了关注 (an unfollow) is dropped, with no row
            // added.
            if (message.show_message.contains("取消了关注")) return
            addDataRefresh(LiveMsgBean(message.nickname, message.show_message))
        } else if (url == MsgConst.LIVE_ROOM_GOODS_ADDORDER_INFO) {
            addDataRefresh(LiveMsgBean(message.nickname, message.show_message,
                    R.drawable.live_msg1))
        } else if (url == MsgConst.LIVE_PAY) {
            auctionAnimeView().showPay(message.nickname)
            addDataRefresh(LiveMsgBean(message.nickname, "已付款", R.drawable.live_msg3))
        } else if (url == MsgConst.LIVE_ROOM_GOODS_ADDCAR_INFO) {
            // Nickname and text are joined into one field here, unlike the other rows.
            addDataRefresh(LiveMsgBean(message.nickname + message.show_message))
        }
    }

    private fun addDataRefresh(msgBean: LiveMsgBean) {
        msgAdapter.addData(msgBean)
        // Scrolls to the newest row after each insert so the list follows the latest message.
        msgRv.smoothScrollToPosition(msgAdapter.itemCount - 1)
    }

    /**
     * Does nothing by default; implementers override it to animate special messages.
     */
    fun showAnimationMsg(url: String, message: LiveIMMsgBean.Message) {
        // 默认不播放动画
    }

    /**
     * Abstract hook, run last for every accepted custom event, after the default row and overlay
     * handling.
     */
    fun handleIMMsg(url: String, message: LiveIMMsgBean.Message)

    fun sendMsg(msg: String) {
        // The filtered text is used for the local echo, the IM payload and the server record
        // alike.
        val showMsg = KeywordFilterUtil.filterLiveMsg(msg)

        // The row is added before sending, so it stays even if the send later fails.
        msgAdapter.addData(
                LiveMsgBean(
                        showMsg,
                        UserBiz.getNikeName(),
                        UserBiz.getHeadImage(),
                        UserBiz.getUserId(),
                        userType
                )
        )
        msgRv.smoothScrollToPosition(msgAdapter.data.size - 1)

        // 组装json
        val dataJson = JsonObject()
        dataJson.addProperty("headimg", UserBiz.getHeadImage())
        dataJson.addProperty("nick_name", UserBiz.getNikeName())
        dataJson.addProperty("show_message", showMsg)
        dataJson.addProperty("is_anchor", userType)
        dataJson.addProperty("user_id", UserBiz.getUserId())

        // The payload is wrapped under data so that receivers parse it through the same
        // LiveIMMsgBean path in onNewMessages.
        val jsonObj = JsonObject()
        jsonObj.add("data", dataJson)

        //创建消息
        val msgC1 = TIMMessage()
        //创建文本消息元素
        val elemText = TIMTextElem()
        elemText.text = jsonObj.toString()
        //在TIMMsg中添加TIMElem
        msgC1.addElement(elemText)
        //发送消息
        conversation.sendMessage(msgC1, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(p0: TIMMessage?) {
                YLog.t("IMBiz").d(p0)
                // The server record is posted only after IM delivery succeeds.
                val map = RequestMap.create()
                        .put("live_room_list_id", streamId)
                        .put("is_anchor", userType)
                        .put("head_portrait", UserBiz.getHeadImage())
                        .put("nickname", UserBiz.getNikeName())
                        .put("message", showMsg)
                normalApi.postChatMsg(map.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .normalSub()
            }

            // Failures are only logged; the local row already added remains.
            override fun onError(p0: Int, p1: String) {
                YLog.t("IMBiz").d(p0.toString() + p1)
            }
        })
    }


}
