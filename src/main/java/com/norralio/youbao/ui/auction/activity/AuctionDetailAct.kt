/*
 * Shows one auction item and its comment thread in a single RecyclerView (rv_main). The item
 * details sit in the adapter's header and the comments sit in its node rows. getProductDetailInfo
 * fetches the detail into productInfo, fills the header through setProductInfoUI and
 * setTimeAndBidButton, and requests the first comment page. refreshBidInfo later replaces only the
 * bid part of productInfo and redraws the price, countdown and bid button. clickBean and
 * replyParentPosition record which comment the user last acted on, so the "refresh_comment" bus
 * event can insert a newly posted comment either at the top or under the right parent.
 * addHeaderView must run before clickEvent and the list setup, because they use the header's
 * views.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.delLast
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.toint
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.EnquiryInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.AuctionBidding
import com.norralio.youbao.bean.AuctionProductDetailBean
import com.norralio.youbao.bean.BannerBean
import com.norralio.youbao.bean.CommentBean
import com.norralio.youbao.bean.MerchantProductRecommendBean
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.bean.StoreCollection
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.auction.adapter.AuctionBidListAdapter
import com.norralio.youbao.ui.auction.adapter.AuctionStoreProductSellingAdapter
import com.norralio.youbao.ui.auction.adapter.BaseNodeFixAdapter
import com.norralio.youbao.ui.auction.dialog.AuctionBidHistoryListDialog
import com.norralio.youbao.ui.auction.dialog.AuctionBidRuleDialog
import com.norralio.youbao.ui.auction.dialog.CommentBoxDia
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog
import com.norralio.youbao.ui.auction.dialog.ServiceNoteDialog
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.commodity.dialog.ShareDialog
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.mine.dialog.StoreBanDia
import com.norralio.youbao.ui.mine.dialog.StoreBanDia2
import com.norralio.youbao.ui.order.activity.OrderPayAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.ui.store.activity.StoreImpressionActivity
import com.norralio.youbao.utils.RxKtTextTool
import com.norralio.youbao.utils.stripTrailingZeros
import com.norralio.youbao.widget.BannarVideoView
import com.norralio.youbao.widget.ExpandableTextView
import com.norralio.youbao.widget.XBannerVideosView
import com.norralio.youbao.widget.countdownview.CountdownView
import com.norralio.youbao.widget.pictureview.JBrowseImgTwoActivity
import kotlin.jvm.internal.Ref

/**
 * Screen opened through startAct with a product id. Most view fields are filled from the inflated
 * header, so they stay null until addHeaderView has run.
 */
class AuctionDetailAct : BaseActivity() {

    /**
     * Layout inflated by BaseActivity for this screen; rv_main, the bottom buttons and the banner
     * counter live in it, while the header and footer layouts are inflated separately.
     */
    override var layoutId = R.layout.act_auction_detail

    /**
     * Product id read from the "id" extra in initView. It is the product id for every detail and
     * bid request, and the topic id for top-level comments.
     */
    var pId = ""
    /**
     * Banner widget from the header; initBannerView binds each page and setProductInfoUI feeds it
     * bannerList.
     */
    var xbanner: XBannerVideosView? = null
    /**
     * Video view of the most recently bound video page; each bind replaces it. stopVideo pauses
     * it, onResume may reset it and onDestroy releases it.
     */
    var player: BannarVideoView? = null
    /**
     * Banner entries in display order: the video entry, if the product has one, is added first,
     * then one entry per cover image. The page counter divides by its size.
     */
    var bannerList = ArrayList<BannerBean>()
    /**
     * Type of the banner page last selected. setProductInfoUI sets it to "video" when the product
     * has a video, and the loader then autostarts the video it binds.
     */
    var preType = ""

    /**
     * Header views assigned in addHeaderView; every use goes through a safe call or is reached
     * only after initView has filled them.
     */
    var ll_recommend: View? = null
    var rll_services: RLinearLayout? = null
    var tv_name: TextView? = null
    var ll_enter_store: RLinearLayout? = null
    var ll_send_comment: RLinearLayout? = null
    var rv_commend: TRecyclerView? = null
    var tv_attention: RTextView? = null
    var rv_auction: TRecyclerView? = null
    var tv_no_bid: TextView? = null
    var tv_comment_count: TextView? = null
    var iv_comment_avatar: RImageView? = null
    var tv_current_price_title: TextView? = null
    var tv_current_price: TextView? = null
    var start_bid_price: TextView? = null
    var tv_bid_price: TextView? = null
    var tv_bid_counts: TextView? = null
    var ll_services: LinearLayout? = null
    /**
     * Latest product detail from getAuctionProductDetail. Null until the first success;
     * refreshBidInfo later overwrites only its auction_info and auction_bidding.
     */
    var productInfo: AuctionProductDetailBean? = null
    var cv_time: CountdownView? = null
    var tv_time_tips: RTextView? = null
    var tv_time_end: TextView? = null
    var tv_bid_list_count: TextView? = null
    var tv_bid_count: TextView? = null
    var tv_bid_refresh : TextView? = null

    /**
     * Bid history list in the header; its winId is set from winner_member_id on each detail load.
     */
    var adapter: AuctionBidListAdapter = AuctionBidListAdapter()
    /**
     * Store's recommended products, cut to at most three by getMerchantRecommendList.
     */
    var sellingAdapter = AuctionStoreProductSellingAdapter()

    /**
     * Node adapter holding top-level comments, replies and expand footers, plus the detail header
     * and the load-more footer.
     */
    var main_adapter = CommentAdapter()
    /**
     * Footer label that doubles as the load-more button; loadParentCommentList sets its text and
     * clickability from the page result.
     */
    var tv_footer_more: TextView? = null

    /**
     * Comment the user last tapped, long-pressed or liked. Null means the next comment posted
     * through "refresh_comment" is treated as top-level; the send buttons and loadChildCommentList
     * clear it.
     */
    var clickBean: CommentBean? = null
    /**
     * Next page of top-level comments to request. It starts at 1, goes back to 1 on refresh, and
     * advances only after a non-empty page.
     */
    var parantPage = 1
    var childPage = 1

    /**
     * Intent keys shared between startAct and the extras read in initView.
     */
    companion object {
        const val ID = "id"
        const val IS_FROMMESSAGELIST = "isFromMessageList"

        /**
         * Opens the screen for a product id. With an empty id nothing is started.
         * isFromMessageList later decides whether the first comment page scrolls to the comments.
         */
        @JvmStatic
        fun startAct(activity: Activity, id: String, isFromMessageList: Boolean = false) {
            if (id.isNotEmpty())
                activity.startActivity(
                    IntentUtil.createIntent(
                        activity,
                        AuctionDetailAct::class.java,
                        ID to id,
                        IS_FROMMESSAGELIST to isFromMessageList
                    )
                )
        }
    }

    /**
     * Order matters here: the adapter is attached first, then the header and footer are inflated
     * and their views cached. Click handlers and layout managers that rely on those views come
     * next, and the network loads go last.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_main).adapter = main_adapter
        addHeaderView()
        addFooterView()
        findViewById<ImageView>(R.id.iv_back).setSingClick { finish() }

        findViewById<ImageView>(R.id.iv_share).setSingClick {
            // Copies the share fields into a fresh ProductDetailBean. If the detail has not loaded
            // yet, the dialog gets a bean with default values.
            var bean = ProductDetailBean()
            productInfo?.product?.apply {
                bean.picture = this.picture
                bean.name = this.name
                bean.intro_text = this.intro_text
                bean.price = this.price
                bean.share_url = this.share_url
                bean.share_path = this.share_path
                bean.id = this.id
                bean.commission_price = this.commission_price
            }
            ShareDialog.instance(this, bean).showPopupWindow()
        }
        pId = getStringExtra("id").toString()
        jumpMsg = getBooleanExtra(IS_FROMMESSAGELIST)
        // Posts the current LiveBiz.roomId on the "small_live" bus when this screen opens.
        LiveEventBus.get("small_live", String::class.java).post(LiveBiz.roomId)
        clickEvent()
        // rv_auction and rv_commend come from the header, so these lines only work after
        // addHeaderView.
        rv_auction?.layoutManager = LinearLayoutManager(this)
        rv_auction?.adapter = adapter
        rv_commend?.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        rv_commend?.adapter = sellingAdapter
        initBannerView()

        // Starts the detail request, which also triggers the first comment page.
        getProductDetailInfo()
        // Receives each comment posted from CommentBoxDia and raises the shown total by one. With
        // an empty list it reloads page 1; with clickBean null it inserts the comment as
        // top-level; otherwise it appends it as a reply under parentNodeList[replyParentPosition].
        LiveEventBus.get("refresh_comment", CommentBean::class.java).observe(this) {

            commentCountSize += 1
            tv_comment_count?.text = "全部留言(${commentCountSize})"
            //data是空时候
            if (main_adapter.data.size == 0) {
                // Nothing is shown to insert into, so the list is rebuilt from the server, which
                // also picks up the new comment.
                parantPage = 1
                loadParentCommentList()
            }
            //发表一级评论
            else if (clickBean == null) {
                // New top-level comment goes to data index 0. The header takes adapter position 0,
                // so scrolling to 1 brings the new comment just under it.
                main_adapter.apply {
                    addData(0, it)
                    notifyDataSetChanged()
                    notifyItemChanged(0)
                }
                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)

            }
            //回复二级评论
            else {
                //回复父节点的回复
                if (clickBean!!.parent_id == 0) {
                    // A reply to a top-level comment is appended after that comment's existing
                    // children. replyParentPosition was set by the item click that opened the
                    // reply box.
                    var node = parentNodeList[replyParentPosition]
                    main_adapter.nodeAddData(node, parentNodeList[replyParentPosition].childNode!!.size, it)
                }
                //回复子节点的回复
                else {
                    // A reply to a reply still goes under its top-level comment, at the end of
                    // that comment's children, exactly as in the other branch.
                    YLog.e("回复二级评论，在二级评论的最后一个位置添加==replyParentPosition==replyParentPosition==${replyParentPosition}${parentNodeList[replyParentPosition].childNode!!.size}")
                    var node = parentNodeList[replyParentPosition]
                    main_adapter.nodeAddData(node, parentNodeList[replyParentPosition].childNode!!.size, it)

                }
            }
        }
        //关注
        LiveEventBus.get("collect_shop", Boolean::class.java).observe(this) {
            // Keeps the follow button in step when the follow state changes elsewhere and is
            // posted on "collect_shop".
            setCollectionState(it)
        }

    }

    private fun addHeaderView() {
        // Inflated with rv_main as parent but not attached, so it gets the list's layout params;
        // the adapter attaches it at the end of this method.
        val headerView = layoutInflater.inflate(R.layout.layout_auction_detail_mian, findViewById<RecyclerView>(R.id.rv_main), false)
        xbanner = headerView.findViewById<XBannerVideosView>(R.id.xbanner)
        rll_services = headerView.findViewById<RLinearLayout>(R.id.rll_services)
        tv_name = headerView.findViewById<TextView>(R.id.tv_name)
        ll_send_comment = headerView.findViewById<RLinearLayout>(R.id.ll_send_comment)
        ll_enter_store = headerView.findViewById<RLinearLayout>(R.id.ll_enter_store)
        rv_commend = headerView.findViewById<TRecyclerView>(R.id.rv_commend)
        tv_attention = headerView.findViewById<RTextView>(R.id.tv_attention)
        tv_comment_count = headerView.findViewById<TextView>(R.id.tv_comment_count)
        iv_comment_avatar = headerView.findViewById<RImageView>(R.id.iv_comment_avatar)
        tv_current_price_title = headerView.findViewById<TextView>(R.id.tv_current_price_title)
        tv_current_price = headerView.findViewById<TextView>(R.id.tv_current_price)
        start_bid_price = headerView.findViewById<TextView>(R.id.start_bid_price)
        tv_bid_price = headerView.findViewById<TextView>(R.id.tv_bid_price)
        tv_bid_counts = headerView.findViewById<TextView>(R.id.tv_bid_counts)
        tv_time_tips = headerView.findViewById<RTextView>(R.id.tv_time_tips)
        cv_time = headerView.findViewById<CountdownView>(R.id.cv_time)
        tv_time_end = headerView.findViewById<TextView>(R.id.tv_time_end)
        tv_bid_list_count = headerView.findViewById<TextView>(R.id.tv_bid_list_count)
        tv_bid_refresh = headerView.findViewById<TextView>(R.id.tv_bid_refresh)
        rv_auction = headerView.findViewById<TRecyclerView>(R.id.rv_auction)
        tv_bid_count = headerView.findViewById<TextView>(R.id.tv_bid_count)
        tv_no_bid = headerView.findViewById<TextView?>(R.id.tv_no_bid)
        ll_recommend = headerView.findViewById(R.id.ll_recommend)
        // From here on the header is adapter position 0, and every data index is shifted by one in
        // adapter positions.
        main_adapter.addHeaderView(headerView)
    }

    private fun addFooterView() {
        // Footer whose label serves as both the empty or end notice and the load-more button.
        val footerView = layoutInflater.inflate(R.layout.layout_product_detail_footer, findViewById<RecyclerView>(R.id.rv_main), false)
        tv_footer_more = footerView.findViewById<TextView>(R.id.tv_footer)
        main_adapter.addFooterView(footerView)
    }


    private fun initBannerView() {
        // XBanner calls this loader for each page it binds; model is the BannerBean at that
        // position and view is the inflated item_banner_video layout.
        xbanner?.loadImage { _, data, model, _, view, position ->
            val bannerBean = model as BannerBean
            // Video pages use the vv_banner player inside the item layout; image pages use
            // iv_banner.
            if ("video" == bannerBean.type) {
                // A fresh ImageView becomes the player's thumbnail; GlideUtil later loads videoUrl
                // into it.
                val imageView = ImageView(this)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP


                player = view?.findViewById(R.id.vv_banner)
                player?.apply {
                    show()
                    setThumbImageView(imageView)
                    startButton?.visibility = View.GONE
                    setThumbPlay(true)
                    setUp(bannerBean.videoUrl, true, "")
                    // Playback starts on bind only while preType is "video", which is true at
                    // first load when the product has a video.
                    if (preType == "video") {
                        startPlayLogic()
                    }
                    // Full-screen handling goes to BannerVideoClickAction with this activity, the
                    // bound bean wrapped in a Ref.ObjectRef, and the player.
                    setFullScreenListener(BannerVideoClickAction(this@AuctionDetailAct, Ref.ObjectRef<BannerBean>().also { it.element = bannerBean }, this))
                    // setVolume(true) is called once at bind and again on each progress callback
                    // while isMute is set.
                    setGSYVideoProgressListener { _, _, _, _ ->
                        if (isMute) {
                            setVolume(true)
                        }
                    }
                    setVolume(true)

                }

                GlideUtil.load(this@AuctionDetailAct, bannerBean.videoUrl, player?.thumbImageView as ImageView)
            } else {
                // Image page: tapping opens the gallery of image entries only.
                val iv_banner = view?.findViewById<ImageView>(R.id.iv_banner)
                iv_banner?.show()
                iv_banner?.setOnClickListener {
                    var imageList = arrayListOf<String>()
                    var list = data as ArrayList<BannerBean>
                    for (item in list) {
                        if (item.type == "image") {
                            imageList.add(item.imageUrl)
                        }
                    }
                    // Video entries are skipped when the gallery list is built, so page positions
                    // run one ahead of gallery indexes whenever the banner holds a non-image
                    // entry. setProductInfoUI puts the video first. Example: video plus three
                    // images, tapping page 2 opens index 1, the second image. The modulo keeps the
                    // index inside the gallery list.
                    val index = if (imageList.size < list.size) {
                        position - 1
                    } else {
                        position
                    }
                    JBrowseImgTwoActivity.start(act, imageList, index % imageList.size)
                }

                GlideUtil.load(act, bannerBean.imageUrl, iv_banner, getGoodsCommonOptions())
            }
        }

        //设置ViewPager切换监听
        xbanner?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Updates the "n/size" counter, pauses the video when the new page is not a video, and
            // records the page type for the next bind.
            override fun onPageSelected(position: Int) {
                findViewById<RTextView?>(R.id.tv_page)?.setText("${position + 1}/${bannerList.size}")
                xbanner?.mDatas?.let {
                    //暂停上一个视频
                    val type = it[position]
                    val name = (type as BannerBean).type
                    if (name != "video") {
                        stopVideo(true)
                    }
                    preType = name
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * 暂停视频播放
     */
    fun stopVideo(stop: Boolean) {
        // Pauses when stop is true or preType equals "Video". Every call in this class passes
        // true, so each call pauses the current player.
        if (preType == "Video" || stop) {
            player?.onVideoPause()
        }
    }

    private fun clickEvent() {
        // Retry on the load view reruns the whole detail load, including the first comment page.
        findViewById<LoadView?>(R.id.lv)?.setOnRetryClickListener {
            getProductDetailInfo()
        }
        findViewById<SmartRefreshLayout?>(R.id.srl)?.apply {
            // Pull-to-refresh reloads the bid state and rebuilds comments from page 1.
            // parentNodeList is cleared together with the adapter data so its indexes keep
            // matching the shown top-level comments. loadParentCommentList ends the refresh in its
            // complete callback.
            setOnRefreshListener {
                refreshBidInfo()
                parantPage = 1
                parentNodeList.clear()
                main_adapter.data.clear()
                main_adapter.notifyDataSetChanged()
                loadParentCommentList()
            }
            // Load-more gesture is off; further comment pages come only from the footer label.
            setEnableLoadMore(false)
        }

        /**
         * 进店
         */
        ll_enter_store?.setSingClick {
            // Opens the store home only when the product carries a non-empty merchant_id.
            enterStoreHomePage()
        }

        // Needs productInfo and its auction_info loaded, because merchant_id is forced non-null
        // here.
        findViewById<RImageView?>(R.id.iv_store_avatar)?.setSingClick {
            StoreImpressionActivity.start(this, productInfo?.auction_info?.merchant_id!!)
        }

        // Opens the comment box for a new top-level comment. clickBean is cleared first so the
        // resulting "refresh_comment" event inserts at the top instead of as a reply.
        findViewById<TextView?>(R.id.tv_contract)?.setSingClick {

            if (UserBiz.isLogin()) {
                clickBean = null
                val commentBoxDia = CommentBoxDia.newInstance(pId, 0).show(act.supportFragmentManager)
                commentBoxDia.setTypingLis { }
                commentBoxDia.setSendLis { }
            } else {
                LoginSelectAct.start(act)
            }
        }

        // Records the tap through RecordBiz with a 1-based position, then opens a normal product
        // page for is_auction 0 and another auction page otherwise.
        sellingAdapter.setOnItemClickListener { adapter, view, position ->
            val product = adapter.data[position] as MerchantProductRecommendBean
            RecordBiz.shenCeItemClick2(product.id, product.name, position + 1, "${pId}拍品", "本店热卖")
            if (product.is_auction == 0)
                ProductDetailActivity.startAct(this, product.id)
            else AuctionDetailAct.startAct(this, product.id)
        }

        // History dialog opens only when winner_member_id is non-null; it receives the product id
        // and that member id.
        tv_bid_count?.setSingClick {
            productInfo?.auction_info?.winner_member_id?.let {
                AuctionBidHistoryListDialog.instance(this, pId, it).showPopupWindow()
            }
        }

        findViewById<TextView>(R.id.tv_bid_rule)?.setSingClick {
            AuctionBidRuleDialog.instance(this).showPopupWindow()
        }

        // Manual refresh shows a progress dialog; refreshBidInfo dismisses it on both success and
        // error.
        tv_bid_refresh?.setSingClick {
            ProgressDiaUtil.show(this)
            refreshBidInfo()
        }
        //出价
        findViewById<RTextView>(R.id.tv_buy)?.setSingClick {
            // Checks run in order: login, then the unpaid-winner path to payment, then a block on
            // bidding for one's own item. Only after those does the bid flow start.
            if (!UserBiz.isLogin()) {
                LoginSelectAct.start(act)
                return@setSingClick
            }

            // Closed auction (type "2") won by the current user and not in paid state 2: the
            // button leads to payment instead of a bid.
            if (productInfo?.auction_info?.auction_type == "2" && productInfo?.auction_info?.winner_member_id == UserBiz.getUserId() && productInfo!!.auction_info.winner_is_paid != 2) {
                // An order_id of "0" starts payment from the first SKU id with "1"; any other
                // value resumes payment of that existing order.
                if (productInfo!!.auction_info.order_id == "0") {
                    OrderPayAct.startAct(act, productInfo!!.product.sku[0].id, "1")
                } else OrderPayAct.startAct(act, productInfo!!.auction_info.order_id!!)
                return@setSingClick
            }

            // Seller's own member id matches the user, so the bid is refused with a toast.
            if (productInfo?.product?.merchant?.member_id == UserBiz.getUserId()) {
                ToastUtil.normal("不能对自己发布的商品出价")
                return@setSingClick
            }

            // Whoever passes every check gets a refresh of the latest bid state, then the bid
            // dialog (BidClickAction).
            refreshBidInfo {
                BidClickAction(this).invoke()
            }
        }

        /**
         * 想要消息
         */
        findViewById<RTextView>(R.id.tv_want_buy).setSingClick {
            // Builds two chat messages, a goods card and a fixed enquiry text, and hands both to
            // ChatSendAction, which handles the result of the chat request to the merchant.
            // Messaging one's own store is refused first.
            if (UserBiz.isLogin()) {
                val merchant = productInfo?.product?.merchant
                if (merchant != null && merchant.id == UserBiz.getStoreId()) {
                    "不能和自己聊天".showErrorToast()
                    return@setSingClick
                }

                //商品自定义消息
                val goodsInfo = GoodsInfo(
                    productInfo?.product?.id,
                    productInfo?.product?.name,
                    productInfo?.product?.picture,
                    productInfo?.auction_info?.current_price, "",
                    productInfo?.product?.merchant?.id, "goods", true
                )
                // goodsInfo is turned into JSON and wrapped as a custom message tagged "goods";
                // the enquiry below is tagged "bargaining".
                val goodsMessage = MessageInfoUtil.buildCustomMessage(GsonUtil.toJson(goodsInfo), "goods")

                //议价消息
                val enquiryInfo = EnquiryInfo(
                    productInfo?.product?.id,
                    productInfo?.product?.merchant?.id, "老板你好，这件商品我很中意！我也想要！"
                )
                val enquiryMessage = MessageInfoUtil.buildCustomMessage(
                    GsonUtil.toJson(enquiryInfo),
                    "bargaining"
                )
                // The progress dialog opens here; this block has no dismiss call for it.
                ProgressDiaUtil.show(this)
                getNormalApi().chat(productInfo?.product?.merchant?.id)
                    .bindMain(act)
                    .normalSub(ChatSendAction(Ref.ObjectRef<MessageInfo>().also { it.element = goodsMessage }, Ref.ObjectRef<MessageInfo>().also { it.element = enquiryMessage }, this))
            } else {
                LoginSelectAct.start(act)
            }
        }

        findViewById<TextView?>(R.id.tv_notify)?.setSingClick {

            if (UserBiz.isLogin()) {
                // Which request runs depends on the label text, which setProductInfoUI sets from
                // product.myCollect. The unset text subscribes via productCollection; any other
                // text cancels via cancelCollection. NotifyOnAction and NotifyOffAction receive
                // the results.
                if (findViewById<TextView>(R.id.tv_notify).text == "提醒") {
                    getNormalApi().productCollection(pId)
                        .bindMain(this)
                        .normalSub(NotifyOnAction(this))
                } else {
                    getNormalApi().cancelCollection(pId)
                        .bindMain(this)
                        .normalSub(NotifyOffAction(this))
                }
            } else LoginSelectAct.start(act)
        }

        tv_attention?.setSingClick {
            // Follow or unfollow is chosen from isCollection, which setCollectionState keeps equal
            // to the button state.
            if (isCollection) {
                unCollectionStore()
            } else collectionStore()
        }

        //留言
        ll_send_comment?.setSingClick {
            // Same top-level comment entry as tv_contract: clickBean is cleared so the posted
            // comment is inserted first.
            if (UserBiz.isLogin()) {
                clickBean = null
                CommentBoxDia.newInstance(pId, 0).show(act.supportFragmentManager).apply {
                    setTypingLis { }
                    setSendLis { }
                }
            } else {
                LoginSelectAct.start(act)
            }
        }

        /**
         * 普通点击事件
         */
        main_adapter.setOnItemClickListener { adapter, view, i ->
            if (adapter.data[i] !is CommentBean) return@setOnItemClickListener
            // Only comment rows react; footer nodes are ignored. The tapped comment stays in
            // clickBean so the "refresh_comment" handler treats the next posted comment as a reply
            // to it.
            clickBean = adapter.data[i] as CommentBean
            //点击回复
            if (clickBean!!.member_id == UserBiz.getUserId()) {
                ToastUtil.error("不能回复自己!")
            } else {
                // A top-level comment is its own parent, so its index in parentNodeList is used. A
                // reply is mapped to its top-level comment through first_level_id and
                // findParentNodeFix.
                if (clickBean!!.parent_id == 0) {
                    replyParentPosition = parentNodeList.indexOf(clickBean!!)

                } else {
                    replyParentPosition = main_adapter.findParentNodeFix(clickBean!!.first_level_id, parentNodeList)

                }

                // Scrolls the tapped row into view and opens the reply box with topic "0" and the
                // tapped comment's id.
                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(i)
                CommentBoxDia.newInstance("0", clickBean!!.id)
                    .show(act.supportFragmentManager)

            }
            // Data index 0 sits at adapter position 1 behind the header, so this scroll shows the
            // first comment.
            if (i == 0) {
                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)
            }
        }
        // Only the author is offered delete (true); others get report. Deletion asks the server and
        // then shows the row at this position as deleted. Returning false leaves the long press unconsumed.
        main_adapter.setOnItemLongClickListener { adapter, view, position ->
            if (main_adapter.data[position] is CommentBean) {
                // Long press also overwrites clickBean. The send buttons clear it again before a
                // new top-level comment.
                clickBean = main_adapter.data[position] as CommentBean
                if (clickBean!!.member_id == UserBiz.getUserId()) {
                    DeleteAndCopyMessageDialog.instance(act, clickBean!!.id, clickBean!!.content, true).apply {
                        setOnDo(DeleteMessageAction(this@AuctionDetailAct, position, this))
                        showPopupWindow()
                    }
                } else {
                    DeleteAndCopyMessageDialog.instance(act, clickBean!!.id, clickBean!!.content, false).apply {
                        setOnDo(ReportMessageAction(this@AuctionDetailAct, this))
                        showPopupWindow()
                    }
                }
            }
            false
        }

        // Joins the service ids with commas for the H5 service page; for ids 3 and 7 the query
        // value is "3,7". Needs productInfo loaded, since it is forced non-null.
        rll_services?.setSingClick {
            val ids = productInfo?.services
            if (productInfo!!.services.isNotNullEmpty()) {
                var builder = StringBuilder()
                for (service in productInfo!!.services) {
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(service.id)
                }
                val serviceIds = builder.toString()
                ServiceNoteDialog.instance(this, H5Url.getServicesPage(serviceIds)).showPopupWindow()
            }
        }

        // Each tap requests the page in parantPage; the label becomes non-clickable after an empty
        // later page.
        tv_footer_more?.setSingClick {
            loadParentCommentList()
        }

    }


    /**
     * Index in parentNodeList of the top-level comment that the next reply belongs under. Item
     * clicks and expand-footer clicks set it, and the "refresh_comment" handler reads it.
     */
    private var replyParentPosition = 0

    /**
     * Does nothing until the detail has loaded and the product has a non-empty merchant_id.
     */
    private fun enterStoreHomePage() {
        if (productInfo != null) {
            if (!productInfo?.product?.merchant_id.isNullOrEmpty()) {
                StoreHomeAct.start(this, productInfo?.product?.merchant_id!!)
            }
        }
    }

    /**
     * Shows loading, fetches the detail, and fills the screen on success. A response without data
     * shows the empty state and an error shows the error state. The comment request at the end is
     * sent right away and does not wait for the detail.
     */
    private fun getProductDetailInfo() {
        findViewById<LoadView?>(R.id.lv)?.post { findViewById<LoadView?>(R.id.lv)?.showLoading() }

        // The complete callback reloads the user's avatar next to the comment entry whatever the
        // outcome.
        getNormalApi().getAuctionProductDetail(pId).bindMain(this).normalSub(success = {
            it.data?.let {
                // productInfo must be set before setProductInfoUI and the adapter refresh, because
                // the comment rows compare members with its merchant.
                findViewById<LoadView>(R.id.lv)?.showContent()
                productInfo = it
                main_adapter.notifyDataSetChanged()
                commentCountSize = it.message_sum
                tv_comment_count?.text = "全部留言(${commentCountSize})"
                adapter.winId = productInfo!!.auction_info.winner_member_id
                setProductInfoUI(productInfo!!)
                // merchant_id is forced non-null here, so a detail without a merchant id fails at
                // this point.
                getMerchantRecommendList(productInfo!!.product?.merchant_id!!)
            } ?: findViewById<LoadView>(R.id.lv)?.showEmpty()
        }, error = {
            findViewById<LoadView>(R.id.lv)?.showError()
        }, complete = {
            GlideUtil.load(this, UserBiz.getShopImage(), iv_comment_avatar, getUserCommonOptions())
        })

        loadParentCommentList()
    }

    //拍品详情
    private fun setProductInfoUI(data: AuctionProductDetailBean) {
        // Fills the banner, name, intro, store block, reminder state, price labels, bid list,
        // countdown, follow state and services from one detail response.
        data.product?.let { product ->
            if (!product.video_url.isNullOrEmpty()) {
                // The video entry is added before any cover, which the gallery index shift in
                // initBannerView relies on.
                bannerList.add(BannerBean("video", "", product.video_url))
                // Autoplay is turned off when a video leads the banner and on when there are only
                // images.
                xbanner?.setAutoPlayAble(false)
                preType = "video"
            } else {
                xbanner?.setAutoPlayAble(true)
            }
            product.covers?.let { covers ->
                for (item in covers) {
                    bannerList.add(BannerBean("image", item, ""))
                }
            }

            // Each page uses item_banner_video, which holds both vv_banner and iv_banner; the
            // loader shows one of them.
            xbanner?.setData(R.layout.item_banner_video, bannerList, "")
            findViewById<RTextView?>(R.id.tv_page)?.setText("1/${bannerList.size}")
            tv_name?.setText(product.name)
            findViewById<ExpandableTextView?>(R.id.expand_text_view)?.setText(product.intro_text)
            //商家信息
            product.merchant?.let {
                GlideUtil.load(
                    this@AuctionDetailAct,
                    it.cover,
                    findViewById<RImageView>(R.id.iv_store_avatar),
                    getUserCommonOptions()
                )

                findViewById<RTextView>(R.id.tv_merchant_name)?.setText(it.title)
                StoreBiz.setStoreLevel_v184(
                    findViewById<TextView>(R.id.iv_store_level),
                    product.level.toString()
                )

                // Deposit amount shown after stripTrailingZeros.
                findViewById<TextView?>(R.id.tv_recognizane)?.text =
                    it.deposit_money.stripTrailingZeros()
                findViewById<TextView?>(R.id.tv_grade)?.text = it.service_credit
                findViewById<TextView?>(R.id.tv_fans)?.text = it.collect
                findViewById<RTextView?>(R.id.tv_name_authentication)?.setText(product.authentication)

                // Deposit badge is shown only when sufficient_deposit_money is 1.
                findViewById<RTextView?>(R.id.tv_store_recognizance)?.let { tv_store_recognizance ->
                    if (product.sufficient_deposit_money == 1) tv_store_recognizance.show() else tv_store_recognizance.gone()
                }
                // Banned store: bidding and messaging are hidden and the off-shelf label shown.
                // The store's own owner gets StoreBanDia, which closes this screen when dismissed;
                // everyone else gets StoreBanDia2.
                if (it.is_ban) {
                    findViewById<RTextView>(R.id.tv_down).show()
                    findViewById<RTextView>(R.id.tv_buy).gone()
                    findViewById<RTextView>(R.id.tv_want_buy).gone()
                    if (UserBiz.getStoreId() == it.id) {
                        StoreBanDia.newInstance(it.ban).show(supportFragmentManager).setDismissListener {
                            finish()
                        }
                    } else {
                        StoreBanDia2.newInstance().show(supportFragmentManager)
                    }
                }
            }

            // A null myCollect shows the unset reminder text and icon; the tv_notify click
            // compares against that text.
            if (product.myCollect == null) {
                findViewById<TextView?>(R.id.tv_notify)?.apply {
                    text = "提醒"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getDrawable(R.drawable.ic_auction_detail_notify_v184),
                        null,
                        null
                    )
                }
            } else {
                findViewById<TextView?>(R.id.tv_notify)?.apply {
                    text = "已提醒"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getDrawable(R.drawable.ic_auction_detail_notified_v184),
                        null,
                        null
                    )
                }
            }
        }


        // Prices are passed through toint before being shown with the currency sign.
        data.auction_info?.let {
            start_bid_price?.text =
                "起拍价¥${it.start_price.toint()}"
            tv_bid_price?.text = "加价幅度¥${it.bid_price.toint()}"
            tv_bid_counts?.text = "已出价${it.bid_count}次"
        }
        GlideUtil.load(this, UserBiz.getShopImage(), iv_comment_avatar, getUserCommonOptions())
        // productInfo is the same object as data here, since getProductDetailInfo assigns it
        // before this call.
        setBidListInfo(productInfo?.auction_bidding)

        // Countdown and bid button are drawn from productInfo.auction_info.
        setTimeAndBidButton()

        // A merchant_collect_id of "0" means the user does not follow the store.
        setCollectionState(data.merchant_collect_id != "0")

        collectionInfo = StoreCollection().apply {
            id = data.merchant_collect_id
        }

        // Joins service titles with "·". Each title is followed by the separator before delLast is
        // applied, so for A and B the loop gives "A·B·". The services row is shown only when the
        // list is non-empty.
        if (data.services.isNotNullEmpty()) {
            rll_services!!.show()
            var tempServices = ""
            data.services.forEach { service ->
                tempServices = "${tempServices}${service.title}·"
            }
            tempServices = tempServices.delLast()
            findViewById<TextView>(R.id.tv_services)?.apply { text = tempServices }
        }
    }

    /**
     * Empty or null bids hide the list and the "more" link and show the no-bid text. Otherwise the
     * list is filled, "more" appears only above three bids, and the header count shows the number
     * when it is positive.
     */
    private fun setBidListInfo(data: List<AuctionBidding>?) {
        if (data.isNullOrEmpty()) {
            tv_bid_count?.gone()
            rv_auction?.gone()
            tv_no_bid?.show()
        } else {
            rv_auction?.show()
            tv_no_bid?.gone()
            productInfo?.apply {
                auction_info?.let {
                    val bid_count = it.bid_count
                    // Example: bid_count 5 shows "more" and "(5)"; bid_count 2 hides "more" but
                    // still shows "(2)".
                    if (bid_count > 3) {
                        tv_bid_count?.apply {
                            show()
                            text = "查看更多"
                        }
                    } else tv_bid_count?.gone()

                    if (bid_count > 0) {
                        tv_bid_list_count?.text = "竞拍记录 ($bid_count)"
                    } else tv_bid_list_count?.text = "竞拍记录"
                }
            }
            adapter.setList(data)
        }
    }

    /**
     * Refetches only the bid state and swaps auction_info and auction_bidding into productInfo
     * before redrawing. listener runs only on a successful response with data, after the bid list
     * and button are updated. On error the progress dialog is dismissed and listener is skipped.
     */
    internal fun refreshBidInfo(listener: (() -> Unit)? = null) {
        getNormalApi().getLastDateForAuctionProduct(pId)
            .bindMain(this)
            .normalSub({
                ProgressDiaUtil.dismiss()
                it.data?.let {
                    productInfo?.auction_info = it.auction_info
                    productInfo?.auction_bidding = it.auction_bidding
                    setBidListInfo(it.auction_bidding)
                    setTimeAndBidButton()
                    // The callback runs before the increment and bid-count labels are rewritten,
                    // so anything it opens sees the new productInfo but the old label text.
                    listener?.invoke()
                    tv_bid_price?.setText("加价幅度¥${it.auction_info.bid_price.toint()}")
                    tv_bid_counts?.setText("已出价${it.auction_info.bid_count}次")
                }
            }, {
                ProgressDiaUtil.dismiss()
            })
    }

    /**
     * Resets the tip row and end-time label, then draws by auction_type: "1" running, "2" closed,
     * "4" unsold, "8" not started. Other values change nothing more. An off-shelf product then
     * overrides the buttons whatever the type.
     */
    private fun setTimeAndBidButton() {
        findViewById<LinearLayout>(R.id.ll_auction_tip1).gone()
        tv_time_end!!.gone()

        productInfo?.auction_info?.let {
            val currentPrice = it.current_price.toString()
            val auctionStart = it.auction_type
            when (auctionStart) {
                "1"//竞拍中
                -> {
                    //颜色: C_BA9
                    findViewById<LinearLayout?>(R.id.rl_auction_info_layout)?.setBackgroundColor(getcolor(R.color.c_ba9))
                    // Running auction: countdown to end_date, price title, red bid button labelled
                    // for one more bid and clickable.
                    findViewById<TextView>(R.id.tv_auction_tip2).text = "距离截拍仅剩"
                    tv_current_price_title?.text = "当前价"
                    findViewById<RTextView?>(R.id.tv_buy)?.helper?.setBackgroundColorNormal(
                        getcolor(R.color.c_bb1e0a)
                    )
                    tv_current_price?.text = currentPrice
                    tv_time_tips?.apply { text = "正在竞拍" }
                    findViewById<LinearLayout>(R.id.ll_auction_tip1).show()
                    findViewById<RTextView?>(R.id.tv_buy)?.apply {
                        this.text = "出一手"
                        this.setClickable(true)
                    }
                    tv_time_tips!!.helper.setIconNormalLeft(getDrawable(R.drawable.time12))
                    cv_time?.apply {
                        show()
                        // end_date and the server clock are in seconds; the countdown takes
                        // milliseconds. Example: 90 s left gives start(90000).
                        val time = it.end_date - DateUtil.getCurrentServerSecond()
                        start(time * 1000)
                        // When the countdown ends the state is fetched again. The new response
                        // calls this method and switches the layout to the next state.
                        setOnCountdownEndListener {
                            refreshBidInfo()
                        }
                    }

                }
                "2"//已截拍
                -> {
                    //颜色:C_787

                    findViewById<LinearLayout?>(R.id.rl_auction_info_layout)?.setBackgroundColor(getcolor(R.color.c_787))
                    // Closed auction: end icon and text, the final price, and the end time
                    // formatted from end_date.
                    tv_time_tips?.apply {
                        text = "竞拍结束"
                        helper.setIconNormalLeft(getDrawable(R.drawable.finish12))
                    }
                    tv_current_price?.text = currentPrice
                    tv_time_end!!.apply {
                        show()
                        text = "${
                            DateUtil.dateSimpleFormat(
                                it.end_date,
                                "MM月dd日HH:mm:ss"
                            )
                        } 竞拍结束"
                    }

                    findViewById<RTextView?>(R.id.tv_buy)?.apply {
                        // Only the winner with winner_is_paid 0 keeps a clickable, red pay button;
                        // everyone else gets a grey, non-clickable closed button.
                        if (productInfo!!.auction_info.winner_member_id == UserBiz.getUserId() && productInfo!!.auction_info.winner_is_paid == 0) {
                            this.setClickable(true)
                            this.text = "待付款"
                            helper.setBackgroundColorNormal(getcolor(R.color.c_bb1e0a))

                        } else {
                            this.helper.setBackgroundColorNormal(getcolor(R.color.c_e9e))
                            this.helper.setTextColorNormal(getcolor(R.color.c_787))
                            this.text = "已截拍"
                            this.setClickable(false)
                        }

                    }

                    // Price labels are disabled once bidding is over, so their disabled state
                    // styling applies.
                    start_bid_price?.isEnabled = false
                    tv_bid_price?.isEnabled = false
                    tv_bid_counts?.isEnabled = false
                }
                "4"//已流拍
                //颜色:C_787
                -> {
                    // Unsold auction: grey layout, price shown with a currency sign, non-clickable
                    // button, end time and disabled price labels.
                    findViewById<LinearLayout?>(R.id.rl_auction_info_layout)?.setBackgroundColor(getcolor(R.color.c_787))
                    tv_time_tips!!.helper.setIconNormalLeft(getDrawable(R.drawable.finish12))
                    tv_current_price_title?.text = "已流拍"
                    tv_time_tips?.text = "竞拍结束"
                    tv_current_price?.text = "¥${it.current_price}"

                    findViewById<RTextView>(R.id.tv_buy).apply {
                        helper.setBackgroundColorNormal(getcolor(R.color.c_e9e))
                        helper.setTextColorNormal(getcolor(R.color.c_bbb))
                        text = "已流拍"
                        setClickable(false)
                    }

                    tv_time_end!!.apply {
                        show()
                        text = "${DateUtil.dateSimpleFormat(it.end_date, "MM月dd日HH:mm:ss")} 竞拍结束"
                    }
                    start_bid_price?.isEnabled = false
                    tv_bid_price?.isEnabled = false
                    tv_bid_counts?.isEnabled = false
                }
                "8"//未开拍
                -> {
                    //字色:C_b01
                    findViewById<LinearLayout>(R.id.ll_auction_tip1).show()
                    // Not started: countdown to start_date, current price, and a non-clickable
                    // outlined button showing the start time.
                    findViewById<TextView>(R.id.tv_auction_tip2).text = "距离开拍仅剩"
                    findViewById<LinearLayout?>(R.id.rl_auction_info_layout)?.setBackgroundColor(getcolor(R.color.c_ba9))
                    tv_time_tips!!.helper.setIconNormalLeft(getDrawable(R.drawable.time12))
                    tv_current_price_title?.text = "当前价"
                    tv_current_price?.text = currentPrice
                    tv_time_tips?.text = "未开拍"
                    cv_time?.apply {
                        // Same seconds-to-milliseconds conversion as the running case, measured to
                        // start_date.
                        val time = it.start_date - DateUtil.getCurrentServerSecond()
                        start(time * 1000)
                        setOnCountdownEndListener {
                            refreshBidInfo()
                        }
                    }
                    findViewById<RTextView?>(R.id.tv_buy)?.apply {
                        // Two-line button text: the label line at 14dp, then start_date formatted
                        // with start_date multiplied by 1000, at 10dp.
                        RxKtTextTool.getBuilder("开拍时间\n")
                            .size(AutoSizeUtil.dp2px(14f))
                            .append(DateUtil.dateSimpleFormat(it.start_date * 1000, "MM月dd日 HH:mm"))
                            .size(AutoSizeUtil.dp2px(10f))
                            .into(this)
                        this.setClickable(false)
                        this.helper.apply {
                            setTextColorNormal(getcolor(R.color.c_b01))
                            setBorderColorNormal(getcolor(R.color.c_b01))
                            setBorderWidthNormal(AutoSizeUtil.pt2px(3f))
                            setCornerRadius(AutoSizeUtil.pt2px(9f))
                            setBackgroundColorNormal(getcolor(R.color.white))
                        }
                    }
                }
                else -> {}
            }
        }
        // product_status 0 hides bidding and messaging and shows the off-shelf label. It runs
        // after the when, so it wins over any auction state.
        if (productInfo?.product?.product_status == 0) {
            findViewById<RTextView>(R.id.tv_down).show()
            findViewById<RTextView>(R.id.tv_buy).gone()
            findViewById<RTextView>(R.id.tv_want_buy).gone()
        }
    }

    /**
     * Shows the recommendation block with at most three items and hides it when the list is null
     * or empty.
     */
    private fun getMerchantRecommendList(merchantId: String) {
        getNormalApi().getMerchantProductRecommend(merchantId).bindMain(this).normalSub({
            val data = it.data
            if (!data.isNullOrEmpty()) {
                ll_recommend?.show()
                // subList(0, 3) keeps the first three items; a list of five shows items 0 to 2.
                if (data.size >= 3) {
                    sellingAdapter.setList(data.subList(0, 3))
                } else {
                    sellingAdapter.setList(data)
                }

            } else {
                ll_recommend?.gone()
            }
        })
    }

    /**
     * A result code of 10 from any child screen is passed up and closes this one too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10) {
            setResult(10)
            finish()
        }
    }

    /**
     * On return the banner player is reset when it reports state 5; other states are left as they
     * are.
     */
    override fun onResume() {
        super.onResume()
        player?.apply {
            if (getCurrentState() == 5) {
                onVideoReset()
            }
        }
    }

    /**
     * Both onPause and onStop pause the current banner video through stopVideo(true).
     */
    override fun onPause() {
        super.onPause()
        stopVideo(true)
    }

    override fun onStop() {
        super.onStop()
        stopVideo(true)
    }

    /**
     * Releases the last bound player after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }


    /**
     * 关注店铺
     */
    private var collectionInfo: StoreCollection? = null

    /**
     * Follows the product's store. On success any returned record replaces collectionInfo and the
     * button switches to followed. Without a merchant nothing is sent.
     */
    private fun collectionStore() {
        productInfo?.product?.merchant?.let {
            getNormalApi().collectionStore(it.id)
                .bindMain(this).normalSub(success = {
                    it.data?.let {
                        this.collectionInfo = it
                    }
                    ToastUtil.normal("关注成功")
                    setCollectionState(true)
                }, dialog = true)
        }
    }


    /**
     * 取消关注
     */
    private fun unCollectionStore() {
        // Unfollows through unCollectionStore2 with the merchant id, stores any returned record,
        // and switches the button back.
        productInfo?.product?.merchant?.let {
            getNormalApi().unCollectionStore2(it.id)
                .bindMain(this)
                .normalSub(success = {
                    it.data?.let {
                        this.collectionInfo = it
                    }
                    ToastUtil.normal("取消关注")
                    setCollectionState(false)
                })
        }
    }

    /**
     * Mirrors the follow button; only setCollectionState writes it, and the tv_attention click
     * reads it.
     */
    private var isCollection = false

    /**
     * Sets the flag and redraws the button. Called with no argument it shows the unfollowed style.
     */
    private fun setCollectionState(isCollection: Boolean = false) {
        this.isCollection = isCollection
        tv_attention?.let {
            if (!isCollection) {
                it.text = "+ 关注"
                it.helper.setBackgroundColorNormal(getcolor(R.color.c_bb1e0a))
                it.helper.setTextColorNormal(getcolor(R.color.white))
            } else {
                it.text = "已关注"
                it.helper.setBackgroundColorNormal(getcolor(R.color.c_e9e))
                it.helper.setTextColorNormal(getcolor(R.color.c_bbb))
            }
        }
    }

    /**
     * 评论相关
     */
    private var parentNodeList = arrayListOf<CommentBean>()
    /**
     * Total shown in the comment header. It is set from message_sum on each detail load and raised
     * by one for each comment posted through the bus.
     */
    var commentCountSize = 0

    /**
     * Requests top-level comments for pId at parantPage. The footer becomes a no-comment notice on
     * an empty first page, an end notice on an empty later page, and a clickable load-more link
     * otherwise. Each comment is appended to the adapter and to parentNodeList, the list of shown
     * top-level comments whose indexes serve as replyParentPosition and footer parentPosition. The
     * refresh spinner is ended on completion.
     */
    private fun loadParentCommentList() {
        getNormalApi().commentList(topic_id = pId, page = parantPage).bindMain(this).normalSub({ it1 ->
            if (parantPage == 1 && it1.data.isNullOrEmpty()) {
                tv_footer_more?.text = "暂无留言"
                tv_footer_more?.setCompoundDrawables(null, null, null, null)
            } else if (parantPage > 1 && it1.data.isNullOrEmpty()) {
                tv_footer_more?.text = "已经到底了"
                tv_footer_more?.setCompoundDrawables(null, null, null, null)
                tv_footer_more?.setClickable(false)

            } else {
                tv_footer_more?.apply {
                    text = "查看更多内容"
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getDrawable(R.drawable.ic_comment_load_more),
                        null
                    )
                    setClickable(true)
                }
            }

            //请求一级评论
            it1.data?.let {
                //第一页
                if (parantPage == 1) {
                    if (it.isNotEmpty()) {
                        // The page advances only after a non-empty page, so a repeated tap after
                        // an empty page asks for the same page again.
                        parantPage++
                        //加载一页数据
                        for (item in it) {
                            //一级评论不带回复
                            main_adapter.addData(item)
                            // Refreshes the whole adapter after each appended comment on the first
                            // page.
                            main_adapter.notifyDataSetChanged()
                            parentNodeList.add(item)
                            // Comments with replies get an expand footer right after them.
                            if (item.reply_num > 0) {
                                // More than one reply: the footer counts reply_num - 1 and starts
                                // collapsed. Exactly one reply: it counts reply_num and starts
                                // expanded, so its label is blank and a tap does nothing. Either
                                // way the footer's next reply page is 2 and its parentPosition is
                                // the comment's index.
                                if (item.reply_num > 1) {
                                    main_adapter.addData(
                                        main_adapter.RootFooterNode(
                                            item.id,
                                            item.reply_num - 1,
                                            it.indexOf(item),
                                            false,
                                            2
                                        )
                                    )
                                } else
                                    main_adapter.addData(
                                        main_adapter.RootFooterNode(
                                            item.id,
                                            item.reply_num,
                                            it.indexOf(item),
                                            true,
                                            2
                                        )
                                    )
                            }
                        }
                        // When opened from the message list, the first page scrolls so that the
                        // first comment, adapter position 1, is at the top.
                        if (jumpMsg) {
                            findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)
                            (findViewById<RecyclerView>(R.id.rv_main).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                1,
                                0
                            )
                        }
                    }

                } else if (it.isNotEmpty()) {
                    // Later pages append the same way, using the comment's index in parentNodeList
                    // as the footer's parentPosition.
                    parantPage++
                    for (item in it) {
                        //一级评论不带回复
                        main_adapter.addData(item)
                        parentNodeList.add(item)
                        if (item.reply_num > 0) {
                            if (item.reply_num > 1) {
                                main_adapter.addData(
                                    main_adapter.RootFooterNode(
                                        item.id,
                                        item.reply_num - 1,
                                        parentNodeList.indexOf(item),
                                        false,
                                        2
                                    )
                                )
                            } else
                                main_adapter.addData(
                                    main_adapter.RootFooterNode(
                                        item.id,
                                        item.reply_num,
                                        parentNodeList.indexOf(item),
                                        true,
                                        2
                                    )
                                )
                        }
                    }
                }
            }
        }, { }, complete = {
            findViewById<SmartRefreshLayout?>(R.id.srl)?.finishRefresh()
        }
        )
    }

    /**
     * Set from the IS_FROMMESSAGELIST extra in initView; read only when the first comment page
     * arrives.
     */
    var jumpMsg = false


    /**
     * Fetches one page of replies for a top-level comment, with topic "0" and first_level_id, and
     * appends them after that comment's existing children. position must be a valid index into
     * parentNodeList. clickBean is cleared when the request finishes.
     */
    private fun loadChildCommentList(id: Int, position: Int, page: Int) {
        getNormalApi().commentList(topic_id = "0", first_level_id = id, page = page).bindMain(this).normalSub({
            it.data?.let {
                if (it.isNotEmpty()) {
                    if (it.size > 0) {
                        val node = parentNodeList[position]
                        // Insert index equals the current child count, so replies land after those
                        // already shown.
                        main_adapter.nodeAddData(node, parentNodeList[position].childNode!!.size, it)
                    }
                }
            }
        }, { }, complete = {
            clickBean = null
        }
        )
    }


    /**
     * Node adapter with three row types: top-level comments as full-span rows (0), replies (1) and
     * expand footers (2).
     */
    inner class CommentAdapter : BaseNodeFixAdapter() {
        init {
            addFullSpanNodeProvider(ParentNodeProvider())
            addNodeProvider(ChildNodeProvider())
            addFooterNodeProvider(ExpandNodeProvider())
        }


        /**
         * Maps each node to its provider: footers to 2, comments with parent_id 0 to 0, other
         * comments to 1, and anything else to -1.
         */
        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            val node = data[position]
            return if (node is RootFooterNode) {
                2
            } else if (node is CommentBean) {
                if (node.parent_id == 0) {
                    0
                } else 1
            } else -1
        }


        /*
        * 留言
        **/
        inner class ParentNodeProvider : BaseNodeProvider() {
            /**
             * Top-level comment row. Taps on the like area go to the activity's onChildClick; long
             * presses on child views are left unconsumed.
             */
            override val itemViewType: Int
                get() = 0
            override val layoutId: Int
                get() = R.layout.item_parent_comment

            init {
                addChildClickViewIds(R.id.ll_comment_like)
            }

            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
                this@AuctionDetailAct.onChildClick(view, data, position)
            }

            override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
                return false
            }


            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val entity = item as CommentBean

                helper.getView<ImageView>(R.id.iv_comment_avatar).load(
                    context,
                    entity.head_portrait,
                    getUserCommonOptions()
                )
                // The author tag is hidden unless the commenter's member id equals the store
                // merchant's member id.
                helper.setGone(
                    R.id.tv_comment_is_author,
                    entity.member_id != productInfo?.product?.merchant?.member_id
                )
                helper.setText(R.id.tv_comment_name, entity.nickname)
                helper.setText(R.id.tv_comment_content, entity.content)
                // Like state is selected whenever like_id is non-zero; onChildClick sets it to 1
                // or 0.
                helper.getView<RLinearLayout>(R.id.ll_comment_like_img).isSelected = entity.like_id != 0
                helper.setText(R.id.tv_comment_like_count, entity.like_num.toString())

                helper.setText(R.id.tv_comment_time, entity.created_at_style)
            }
        }

        /**
         * 展开剩余回复
         */
        inner class ExpandNodeProvider : BaseNodeProvider() {
            /**
             * Expand-footer row showing how many replies remain; taps on the load-more area go to
             * onChildClick.
             */
            override val itemViewType: Int
                get() = 2
            override val layoutId: Int
                get() = R.layout.item_comment_expand

            init {
                addChildClickViewIds(R.id.ll_comment_load_more)
            }

            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val entity = item as RootFooterNode
                // An expanded footer shows a blank label; a collapsed one shows comment_count.
                if (item.expandOrCollapse) {
                    helper.setText(R.id.tv_comment_load_more, "")
                } else helper.setText(R.id.tv_comment_load_more, "剩余${entity.comment_count}条回复")
            }

            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
                this@AuctionDetailAct.onChildClick(view, data, position)
            }
        }


        /**
         * Reply row, built like the top-level row, with an optional reply-to prefix.
         */
        inner class ChildNodeProvider : BaseNodeProvider() {
            override val itemViewType: Int
                get() = 1
            override val layoutId: Int
                get() = R.layout.item_child_comment

            init {
                addChildClickViewIds(R.id.ll_comment_like)
            }

            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
                this@AuctionDetailAct.onChildClick(view, data, position)
            }

            override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
                return false
            }

            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val entity = item as CommentBean
                helper.getView<ImageView>(R.id.iv_comment_avatar).load(
                    context,
                    entity.head_portrait,
                    getUserCommonOptions()
                )
                helper.setText(R.id.tv_comment_name, entity.nickname)
                helper.setGone(
                    R.id.tv_comment_is_author,
                    entity.member_id != productInfo?.product?.merchant?.member_id
                )
                // When to_nickname is set, the content is prefixed with the reply word and a
                // colored "@name" before the text.
                if (entity.to_nickname.isNullOrEmpty()) {
                    helper.setText(R.id.tv_comment_content, entity.content)
                } else {
                    RxTextTool.getBuilder("回复")
                        .append("@${entity.to_nickname}").setTextColor(getcolor(R.color.c_b01))
                        .append(entity.content)
                        .into(helper.getView<TextView>(R.id.tv_comment_content))
                }

                helper.getView<RLinearLayout>(R.id.ll_comment_like_img).isSelected = entity.like_id != 0
                helper.setText(R.id.tv_comment_like_count, entity.like_num.toString())

                helper.setText(R.id.tv_comment_time, entity.created_at_style)
            }
        }


        /**
         * Flat footer row placed after a top-level comment. parentId is that comment's id,
         * comment_count the count shown, parentPosition its index in parentNodeList,
         * expandOrCollapse whether all replies are loaded, and page the next reply page.
         */
        inner class RootFooterNode(
            var parentId: Int,
            var comment_count: Int,
            var parentPosition: Int,
            var expandOrCollapse: Boolean,
            var page: Int
        ) : BaseNode(),
            NodeFooterImp {
            override val childNode: MutableList<BaseNode>? = null
            /**
             * Replies still unloaded as far as the footer tracks them; each footer tap subtracts 5
             * while more than 5 remain.
             */
            var change_count = comment_count

            override var footerNode: BaseNode? = null

        }
    }

    /**
     * Handles child-view taps from the row providers: toggling a like, or loading the next page of
     * replies from an expand footer.
     */
    fun onChildClick(view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.ll_comment_like -> {
                clickBean = data as CommentBean
                val ll_comment_like_img = view.findViewById<RLinearLayout>(R.id.ll_comment_like_img)
                val tv_comment_like_count = view.findViewById<RTextView>(R.id.tv_comment_like_count)
                // The like toggles on screen before the request is sent. Example: unselected with
                // like_num 4 becomes selected, shows 5 and sends +1; tapping again shows 4 and
                // sends -1. The request result does not change the row.
                ll_comment_like_img.isSelected = !ll_comment_like_img.isSelected
                tv_comment_like_count.isSelected = ll_comment_like_img.isSelected
                if (ll_comment_like_img.isSelected) {
                    clickBean!!.like_num += 1
                } else {
                    clickBean!!.like_num -= 1
                }
                clickBean!!.like_id = if (ll_comment_like_img.isSelected) 1 else 0
                view.findViewById<TextView>(R.id.tv_comment_like_count).text =
                    clickBean!!.like_num.toString()
                getNormalApi().likeComment(clickBean!!.id, if (ll_comment_like_img.isSelected) 1 else -1)
                    .bindMain(this)
                    .normalSub({ }, dialog = true)
            }
            // Loads the next reply page for the footer's comment and records that comment as the
            // reply target.
            R.id.ll_comment_load_more -> {
                data as CommentAdapter.RootFooterNode
                replyParentPosition = data.parentPosition
                if (!data.expandOrCollapse) {
                    // Example with change_count 12: the first tap loads page 2 and leaves 7, the
                    // second loads page 3 and leaves 2, the third loads page 4 and marks the
                    // footer expanded. From then on taps do nothing.
                    if (data.change_count > 5) {
                        loadChildCommentList(data.parentId, data.parentPosition, data.page)
                        data.page++
                        data.change_count -= 5

                        view.findViewById<TextView>(R.id.tv_comment_load_more).text =
                            "剩余${data.comment_count}条回复"
                        data.expandOrCollapse = false

                    } else {
                        view.findViewById<TextView>(R.id.tv_comment_load_more).text = ""
                        loadChildCommentList(data.parentId, data.parentPosition, data.page)
                        data.page++
                        data.expandOrCollapse = true
                    }
                }

            }
        }

    }

}
