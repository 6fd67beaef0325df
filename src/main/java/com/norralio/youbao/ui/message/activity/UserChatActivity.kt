/*
 * Hosts a one-to-one or group chat screen on the Tencent IM UI kit, opened through startChat,
 * which packs a ChatInfo, a store id and an optional GoodsInfo into the intent. initView reads
 * those extras, sets up the chat layout and title bar, and adds two extra input actions: an order
 * picker and a complaint entry. Goods, orders and quotes travel as custom messages whose payload
 * is GoodsInfo JSON; the draw listener inflates a card for each one according to the element's
 * desc and routes taps by who is viewing. For bargaining messages, the store owner can publish a
 * one-off product at a quoted price and then send a text and an inquiry card.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.load
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.IntentUtil

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.EnquiryInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.message.dialog.OrderListDia
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct

import kotlinx.android.synthetic.main.activity_tx_chat_im.*

/**
 * 自定义会话页面
 */
class UserChatActivity : BaseActivity() {
    // Layout inflated by BaseActivity; its views are reached through the synthetic chat_layout
    // reference.
    override var layoutId: Int = R.layout.activity_tx_chat_im
    private var chatInfo: ChatInfo? = null
    // Holds whatever the ID extra carried; startChat always supplies one and uses the literal
    // string "null" when no store is given, which initChatLayout checks for.
    private var storeId: String? = null
    // Set only when the intent carried a GoodsInfo; the send listener then attaches it as a card.
    private var goodsInfo: GoodsInfo? = null
    // Assigned in initView before addAction runs, so the isInitialized checks in addAction pass on
    // that path.
    lateinit var dialog: OrderListDia

    companion object {
        /**
         * Intent extra keys; startChat writes them and initView reads them back.
         */
        const val INFO = "info"
        const val ID = "storeId"
        const val GOODS_INFO = "goods_info"

        /**
         * Opens the chat for target id s; the title becomes the chat name and storeId defaults to
         * the string "null", not a null reference.
         */
        @JvmStatic
        fun startChat(
            act: AppCompatActivity,
            s: String,
            title: String? = null,
            storeId: String = "null",
            type: Int,
            goodsInfo: GoodsInfo? = null,
        ) {
            // Refuses to open a chat whose target id equals the signed-in user's own store id, and
            // shows an error toast instead.
            if (s == UserBiz.getStoreId()) {
                showErrorToast("不能和自己聊天")
                return
            }
            // ChatInfo travels as a serializable extra under INFO and is cast back in initView.
            val info = ChatInfo()
            info.id = s
            //0群 1私聊
            info.type =
                if (type == 1) TIMConversationType.C2C else TIMConversationType.Group
            info.chatName = title
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    UserChatActivity::class.java,
                    pairs = arrayOf(INFO to info, ID to storeId, GOODS_INFO to goodsInfo)
                )
            )
        }
    }


    // Requires the INFO and ID extras; both are force-unwrapped below, so a start that skips
    // startChat must supply them.
    override fun initView() {
        setTitle("")
        // Makes the status and navigation bars white with dark status icons, and asks ImmersionBar
        // to adjust the layout for the soft keyboard.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white).init()
        chatInfo = getSerializableExtra(INFO) as ChatInfo?
        storeId = getStringExtra(ID)
        // The order dialog is built for this store id, so the order list it offers is tied to the
        // conversation's store.
        dialog = OrderListDia.newInstance(storeId!!)
        // Reads the goods extra straight from the intent; when it is present, the goods strip is
        // filled in and made visible.
        intent.getSerializableExtra(GOODS_INFO)?.let {
            goodsInfo = it as GoodsInfo
            chat_layout.setGoodsInfo(goodsInfo)
            chat_layout.setGoodsVisibility(View.VISIBLE)
        }
        // The layout must be bound to the ChatInfo before the draw listener and send listener are
        // attached below.
        initChatLayout(chatInfo!!)
        chat_layout.messageLayout.setOnCustomMessageDrawListener(listener)
        // Whenever the layout fires its send listener while a GoodsInfo is held, that goods card
        // is sent as a custom message through sendCustomMessage.
        chat_layout.setSendListener {
            goodsInfo?.run {
                sendCustomMessage(goodsInfo = this)
            }
        }
        addAction()
    }


    // Adds two entries to the input's "more" panel, and wires the order dialog so that a picked
    // order is posted back into the chat as a card.
    private fun addAction() {
        val moreAction: InputMoreActionUnit = InputMoreActionUnit()
        moreAction.setIconResId(R.drawable.ic_more_order_list)
        moreAction.setTitleId(R.string.custom_action)
        // Shows the order list only when a store id exists and the dialog has been created.
        moreAction.setOnClickListener {
            if (storeId != null && ::dialog.isInitialized) {
                dialog.show(supportFragmentManager)
            }
        }
        chat_layout.inputLayout.addAction(moreAction)

        val complaint: InputMoreActionUnit = InputMoreActionUnit()
        complaint.setIconResId(R.drawable.ic_complaint_select)
        complaint.setTitleId(R.string.custom_action2)
        // Opens the complaint screen for this store; the tap does nothing when storeId is null.
        complaint.setOnClickListener {
            storeId?.let { id ->
                ComplaintActivity.startChat(act, id)
            }
        }
        chat_layout.inputLayout.addAction(complaint)
        if (::dialog.isInitialized) {
            // Turns the chosen order into a GoodsInfo with desc "order" and the store id as
            // merchant, so the renderer later draws it as an order card and routes its taps by
            // merchant.
            dialog.setConfirm {
                val goodsInfo = GoodsInfo(
                    it.id, it.product_name, it.product_picture,
                    it.product_money, it.order_sn, storeId, "order", it.is_auction == 1
                )
                sendCustomMessage(goodsInfo)
            }
        }
    }

    // Binds the conversation to the layout, styles the title bar, and on group chats also reports
    // each sent text to the backend.
    private fun initChatLayout(chatInfo: ChatInfo) {
        //绑定消息布局
        chat_layout.setChatInfo(chatInfo)
        chat_layout.initDefault()
        chat_layout.messageLayout.background = ContextCompat.getDrawable(this, R.color.color_f5f5f5)
        // Hides the file-sending action in the input panel.
        chat_layout.inputLayout.disableSendFileAction(true)
        val titleBar = chat_layout.titleBar
        if (titleBar != null) {
            titleBar.setTitle(chatInfo.chatName, ITitleBarLayout.POSITION.MIDDLE)
            titleBar.middleTitle.textSize = 18f
            titleBar.middleTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
        titleBar.setBackgound(ContextCompat.getDrawable(this, R.color.white))
        titleBar.setLeftIcon(R.drawable.ic_message_left)
        // Compares against the literal "null" that startChat uses as its default: a real store id
        // shows a "visit store" link, and otherwise the right-hand group is hidden.
        if (storeId != "null"){
            titleBar.setRightText("进店逛逛")
            titleBar.rightTitle.textSize = 16f
            titleBar.rightTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
            titleBar.setOnRightClickListener {
                storeId?.let { it -> StoreHomeAct.start(this, it) }
            }
        }else{
            titleBar?.rightGroup?.gone()
        }
        titleBar.setOnLeftClickListener {
            finish()
        }

        chat_layout.messageLayout.setOnItemClickListener(object : MessageLayout.OnItemClickListener {
            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                if (messageInfo != null) {
                    messageInfo.timMessage
                }
            }

            // Long-pressing a message opens the UI kit's item popup menu at position minus one.
            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                chat_layout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
            }
        })
        // When the SDK returns a profile for the peer id, its nickname replaces the chat name in
        // the title.
        val profile = TIMFriendshipManager.getInstance().queryUserProfile(chatInfo.id)
        if (profile != null) {
            chat_layout.titleBar.setTitle(profile.nickName, ITitleBarLayout.POSITION.MIDDLE)
        }
        //设置view的效果
        chat_layout.apply {
            // Rounds avatar corners with radius 50, then makes the layout visible.
            messageLayout.setAvatarRadius(50)
            show()
        }
        //商家发送消息至群组
        if (chatInfo.type == TIMConversationType.Group) {
            // In group chats the send button also reports the current input text to
            // saveGroupMessage when the finger lifts. Returning false leaves the touch unconsumed,
            // so the button's own send handling still runs.
            chat_layout.inputLayout.findViewById<Button>(R.id.send_btn).setOnTouchListener { p0, p1 ->
                if (p1.action == MotionEvent.ACTION_UP) {
                    bindMain(
                        normalApi.saveGroupMessage(
                            chatInfo.id,
                            chat_layout.inputLayout.inputText.toString()
                        ), this
                    )
                        .normalSub()
                }
                false
            }
            // Sends from the "more" input panel are reported to saveGroupMessage with empty
            // content, since no text is available there.
            chat_layout.inputLayout.setMoreInputConfirmListener {
                bindMain(normalApi.saveGroupMessage(chatInfo.id, ""), this)
                    .normalSub()
            }
        }
    }

    //发送自定义消息
    fun sendCustomMessage(goodsInfo: GoodsInfo) {
        // Serializes the whole GoodsInfo as the custom element's data and passes custom_type
        // along. The listener below reads that data back as GoodsInfo and switches on the
        // element's desc.
        val info =
            MessageInfoUtil.buildCustomMessage(GsonUtil.toJson(goodsInfo), goodsInfo.custom_type)
        // Sends without retry; false is the UI kit's second sendMessage flag.
        chat_layout.sendMessage(info, false)
    }

    // One RequestMap is created per activity, and every confirmed quote in the bargaining flow
    // puts its fields onto this same instance before releaseProduct.
    val map = RequestMap.create()

    // Draws custom messages by their desc. "inquiry", "order" and "goods" share one product card,
    // "bargaining" gets a quote card, and any other desc or message type falls through with
    // nothing added.
    val listener = IOnCustomMessageDrawListener { msgLayout, msgInfo ->
        when {
            msgInfo.msgType == MessageInfo.MSG_TYPE_CUSTOM -> {
                if (msgInfo != null) {
                    // Treats the element of every custom message as a TIMCustomElem; desc picks
                    // the card and data holds the JSON payload.
                    val element: TIMCustomElem = msgInfo.element as TIMCustomElem
                    when (element.desc) {
                        "inquiry", "order", "goods" -> {
                            // Inflated without a parent and then handed to the message layout,
                            // which owns the view from here.
                            var view: View = LayoutInflater.from(this)
                                .inflate(R.layout.custom_message_layout, null, false)
                            msgLayout?.addMessageContentView(view)
                            var tvGoodsDesc = view.findViewById<View>(R.id.tv_goods_desc)
                            var tvGoodsMoney: View = view.findViewById(R.id.tv_goods_money)
                            var tvGoodsSno: View = view.findViewById(R.id.tv_goods_sno)
                            var ivGoodsPic: View = view.findViewById(R.id.iv_goods_pic)

                            // Decodes the element's bytes into a string and parses it as
                            // GoodsInfo. If parsing yields null, the card keeps its default texts
                            // and gets no click handler.
                            val goodsInfo = GsonUtil.toBean(
                                String((msgInfo.element as TIMCustomElem).data),
                                GoodsInfo::class.java
                            )
                            goodsInfo?.run {
                                (tvGoodsMoney as TextView).text = "¥ $price"
                                // The order number line is filled only for a non-empty order_no,
                                // so goods and inquiry cards built with "" as their order number
                                // leave that view unset.
                                if (!order_no.isNullOrEmpty()) {
                                    (tvGoodsSno as TextView).text = "订单号：${goodsInfo.order_no}"
                                }
                                (tvGoodsDesc as TextView).text = goodsName
                                (ivGoodsPic as ImageView).load(this@UserChatActivity, picture)
                                view?.isClickable = true
                                view?.setOnClickListener {
                                    // Every route below needs the card's id, so an empty id stops
                                    // with a toast and no navigation.
                                    if (id.isNullOrEmpty()) {
                                        ToastUtil.error("自定义消息id未定义")
                                        return@setOnClickListener
                                    } else {
                                        when ((msgInfo.element as TIMCustomElem).desc) {
                                            "goods" -> {
                                                // A goods card opens the auction detail when the
                                                // auction flag is set, and the normal product detail
                                                // otherwise.
                                                if (isIs_auction) {
                                                    AuctionDetailAct.startAct(
                                                        act as Activity,
                                                        id
                                                    )
                                                } else {
                                                    ProductDetailActivity.startAct(
                                                        act as Activity, id, false
                                                    )
                                                }
                                            }
                                            "order" -> {
                                                // Order cards are routed by comparing merchant_id
                                                // with the viewer's own store id, so a card with no
                                                // merchant_id does nothing on tap.
                                                if (this.merchant_id == null) return@setOnClickListener
                                                // The merchant who owns the order gets the merchant
                                                // order detail; anyone else goes through a server
                                                // lookup first.
                                                if (UserBiz.getStoreId() == this.merchant_id) {
                                                    MerchantOrderDetailActivity.start(
                                                        act as Activity,
                                                        id
                                                    )
                                                } else {
                                                    // Fetches the order so its current status decides
                                                    // the target: status 0 opens the payment screen
                                                    // using the fetched order_id, and any other status
                                                    // opens the buyer's order detail with the card id.
                                                    bindMain(
                                                        normalApi.getOrderDetail(id),
                                                        this@UserChatActivity
                                                    )
                                                        .normalSub {
                                                            it.data?.let { data ->
                                                                if (data.order_status == 0) {
                                                                    OrderPayAct.startAct(
                                                                        act as Activity,
                                                                        data.order_id
                                                                    )
                                                                } else {
                                                                    MyOrderDetailActivity.start(
                                                                        act as Activity,
                                                                        id
                                                                    )
                                                                }
                                                            }
                                                        }
                                                }
                                            }
                                            "inquiry" -> {
                                                // Inquiry cards follow the same merchant check: the
                                                // owning store sees the product itself, and a buyer
                                                // is sent to order creation.
                                                if (this.merchant_id == null) return@setOnClickListener
                                                // For the merchant, the auction flag again chooses
                                                // between auction detail and product detail.
                                                if (UserBiz.getStoreId() == this.merchant_id) {
                                                    if (isIs_auction) {
                                                        AuctionDetailAct.startAct(
                                                            act as Activity,
                                                            id
                                                        )
                                                    } else {
                                                        ProductDetailActivity.startAct(
                                                            act as Activity, id, false
                                                        )
                                                    }
                                                } else {
                                                    // A buyer's tap loads the product by id and starts
                                                    // order creation with its sku_id; a null data field
                                                    // does nothing.
                                                    bindMain(normalApi.findProductInfo(id), this@UserChatActivity)
                                                        .normalSub {
                                                            it.data?.let { data ->
                                                                OrderBiz.createOrderStartAct(act, data.sku_id)
                                                            }
                                                        }
                                                }
                                            }
                                            else -> {
                                                ToastUtil.error("自定义消息desc未定义")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "bargaining" -> {
                            // Quote card: shows the bargaining text, plus a quote button that is
                            // meant for the merchant named in the payload.
                            var view: View = LayoutInflater.from(this)
                                .inflate(R.layout.custom_enquiry_layout, null, false)
                            msgLayout?.addMessageContentView(view)
                            // The content TextView id comes from the a.tlib library's resources,
                            // while the button id comes from the app's.
                            var tvContent = view.findViewById<View>(a.tlib.R.id.tv_content)
                            var tvEnquiry: View = view.findViewById(R.id.tv_enquiry)
                            // Parses the same element data as EnquiryInfo; if it parses to null,
                            // the card shows only its layout defaults.
                            val enquiryInfo = GsonUtil.toBean(
                                String((msgInfo.element as TIMCustomElem).data),
                                EnquiryInfo::class.java
                            )
                            enquiryInfo?.run {
                                (tvContent as TextView).text = content

                                // The button is shown only when merchantId equals the viewer's
                                // store id and hidden for others. When merchantId is null, its
                                // visibility is left as the layout defines it.
                                merchantId?.let {
                                    if (UserBiz.getStoreId() == it) {
                                        tvEnquiry.show()
                                    } else {
                                        tvEnquiry.gone()
                                    }
                                }
                                // Loads the product named by goodsId, then opens an EnquiryDialog
                                // with its picture and name so the merchant can enter a price.
                                tvEnquiry.setSingClick {
                                    // setSingClick is the a.tlib click helper used for this
                                    // button; the network call starts only after the tap.
                                    bindMain(normalApi.findProductInfo(goodsId), this@UserChatActivity)
                                        .normalSub {
                                            it.data?.let { data ->
                                                val dialog = EnquiryDialog.instance(this@UserChatActivity,data.picture, data. name,true)
                                                // The dialog passes the entered price as it. That
                                                // price fills both market_price and price of a new
                                                // product copied from the looked-up one, with fixed
                                                // commission, services, stock of 1 and create_from
                                                // 3.
                                                dialog.Listener = {
                                                    ProgressDiaUtil.show(this@UserChatActivity)
                                                    map.put("covers", GsonUtil.toJson(arrayOf(data.picture)))
                                                        .put("cate_id", data.cate_id)
                                                        .put("name", data.name)
                                                        .put("market_price", it)
                                                        .put("price", it)
                                                        .put("commission_proportion", 10)
                                                        .put("shipping_type", 1)
                                                        .put("services", "[1,2,3]")
                                                        .put("stock", 1)
                                                        .put("create_from", 3)
                                                        .put("shipping_type", data.shipping_type)
                                                        .put("shipping_fee", data.shipping_fee)
                                                    bindMain(normalApi.releaseProduct(map.build()), this@UserChatActivity)
                                                        .normalSub { busPrice ->
                                                        busPrice.data?.let { bean ->
                                                            val info =
                                                                MessageInfoUtil.buildTextMessage("藏友，看你诚心想要，宝贝"+bean.price+"元卖你吧！")
                                                            // Sends the quote as a plain text message through
                                                            // the chat manager with a callback, so the inquiry
                                                            // card below is sent only after the text succeeds,
                                                            // and in that order.
                                                            chat_layout.chatManager.sendMessage(info,false,object: IUIKitCallBack{
                                                                override fun onSuccess(result: Any?) {
                                                                    ToastUtil.success("报价消息发送成功")
                                                                    // On success the dialog is closed and an "inquiry"
                                                                    // card for the newly released product is sent. It
                                                                    // has an empty order number and the looked-up
                                                                    // product's merchant id, so the buyer's tap on it
                                                                    // leads to order creation.
                                                                    dialog.dismiss()
                                                                    sendCustomMessage(
                                                                        GoodsInfo(
                                                                            bean.id,
                                                                            bean.name,
                                                                            bean.picture,
                                                                            bean.price,
                                                                            "",
                                                                            data.merchant.id,
                                                                            "inquiry",
                                                                            false
                                                                        )
                                                                    )
                                                                    // The progress dialog opened when the price was
                                                                    // confirmed is closed in both callbacks once the
                                                                    // text send finishes.
                                                                    ProgressDiaUtil.dismiss()
                                                                }

                                                                override fun onError(
                                                                    module: String?,
                                                                    errCode: Int,
                                                                    errMsg: String?
                                                                ) {
                                                                    // A failed text send only closes the progress
                                                                    // dialog; no card is sent and the enquiry dialog
                                                                    // stays open.
                                                                    ProgressDiaUtil.dismiss()
                                                                }

                                                            })

                                                        }
                                                    }

                                                }

                                                // The dialog is shown right after its listener is
                                                // set, once the product lookup has returned data.
                                                dialog.showPopupWindow()
                                            }

                                        }
                                }

                            }
                        }
                        else -> {

                        }
                    }
                }
            }
            else -> {

            }
        }
    }


}
