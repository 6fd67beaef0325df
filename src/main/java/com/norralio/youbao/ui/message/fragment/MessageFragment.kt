/*
 * Shows the message tab: four fixed entries open the system, order, auction and goods message
 * pages, and below them sits a list of IM conversations. Each time the fragment becomes visible it
 * calls refresh, which leads to loadListData. A logged-out user gets an empty list whose empty
 * view opens login. Otherwise IM login runs first, then the conversation kit loads the
 * conversations, and these are mapped to ChatBean rows and handed to the base list through
 * loadSuccess. Tapping a row opens the chat page with that conversation's id and title.
 */
package com.norralio.youbao.ui.message.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.setSingClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ChatBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.message.activity.AuctionMsgActivity
import com.norralio.youbao.ui.message.activity.GoodsMsgActivity
import com.norralio.youbao.ui.message.activity.OrderMsgActivity
import com.norralio.youbao.ui.message.activity.SystemMsgActivity
import com.norralio.youbao.ui.message.activity.UserChatActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.synthetic.main.fra_message.*

/**
 * 消息 tab：系统、订单、拍卖、商品消息入口，下面是 IM 会话列表。
 */
class MessageFragment : BaseRVFra<ChatBean, MessageFragment.ChatAdapter>() {
    override val layoutId = R.layout.fra_message

    override var adapter = ChatAdapter()

    override fun onViewInited() {
        // Conversations arrive in a single call, so paging is switched off.
        setEnableLoadMore(false)
        tv_system_msg.setSingClick { SystemMsgActivity.start(act) }
        tv_order_msg.setSingClick { OrderMsgActivity.start(act) }
        tv_auction_msg.setSingClick { AuctionMsgActivity.start(act) }
        tv_goods_msg.setSingClick { GoodsMsgActivity.start(act) }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // 会话 id 即对方的 IM 账号或群 id，isGroup 为 0 时是单聊
            UserChatActivity.startChat(act, item.id, item.title, type = if (item.isGroup == 0) 1 else 0)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Reloading on every show keeps the last-message text current after returning from a chat,
        // and it picks up a change in login state because loadListData checks it each time.
        refresh()
    }

    override fun loadListData() {
        // When logged out, the list is cleared through loadSuccess with no items, and no IM call
        // is made.
        if (UserBiz.notLogin) {
            loadSuccess(emptyList())
            lv?.setOnClickListener { LoginSelectAct.start(act) }
            return
        }
        IMBiz.loginIm(act) {
            ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    // Items that are not ConversationInfo are dropped, and a null or non-list
                    // result becomes an empty list instead of failing.
                    val list = (data as? List<*>).orEmpty().filterIsInstance<ConversationInfo>()
                    // The unused ChatBean fields get an empty string and zeros. The last argument
                    // is 1 for group conversations and 0 otherwise, and the row click passes a
                    // chat type from it.
                    loadSuccess(list.map { ChatBean(it.id, it.title, "", 0, 0, lastText(it.lastMessage), if (it.type == TIMConversationType.Group) 1 else 0) })
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    // Any IM error ends the load through loadFailure, and the error details are
                    // not shown.
                    loadFailure()
                }
            })
        }
    }

    /** 最后一条消息：文字原样，商品/订单等卡片显示为 [卡片] */
    private fun lastText(info: MessageInfo?) = when (val e = info?.element) {
        is TIMTextElem -> e.text
        is TIMCustomElem -> "[卡片]"
        else -> ""
    }

    class ChatAdapter : BaseQuickAdapter<ChatBean, BaseViewHolder>(R.layout.item_chat_conversation) {
        override fun convert(holder: BaseViewHolder, item: ChatBean) {
            // A conversation with a null title shows its id instead.
            holder.setText(R.id.tv_title, item.title ?: item.id)
            holder.setText(R.id.tv_msg, item.msg)
        }
    }

    companion object {
        fun newInstance() = MessageFragment()
    }
}
