/*
 * Shows one product's detail page: a banner of an optional video plus cover images, price and
 * stock, a store card, up to three recommended products and a two-level comment thread, all inside
 * one RecyclerView whose header holds the product views and whose footer holds the load-more
 * control. initView inflates the header and footer first, then reads the intent extras, wires the
 * clicks and starts the detail request; the response drives setProductInfo, the store
 * recommendations and the button visibility. Comment pages are appended by loadParentCommentList,
 * replies by loadChildCommentList, and newly posted comments arrive through the "refresh_comment"
 * event bus channel. clickBean, replyParentPosition and parentNodeList are shared between the
 * click handlers and the observer, so a reply lands under the top-level comment picked before the
 * comment box opened.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.ToastUtil
import a.tlib.utils.delLast
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.load
import a.tlib.utils.setMarginPT
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.userCommonOptions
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
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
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
import com.norralio.youbao.ui.auction.adapter.AuctionStoreProductSellingAdapter
import com.norralio.youbao.ui.auction.adapter.BaseNodeFixAdapter
import com.norralio.youbao.ui.auction.dialog.CommentBoxDia
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import com.norralio.youbao.ui.auction.dialog.ServiceNoteDialog
import com.norralio.youbao.ui.commodity.dialog.BuyGoodsDialog
import com.norralio.youbao.ui.commodity.dialog.ShareDialog
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.mine.dialog.StoreBanDia
import com.norralio.youbao.ui.mine.dialog.StoreBanDia2
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.ui.store.activity.StoreImpressionActivity
import com.norralio.youbao.utils.stripTrailingZeros
import com.norralio.youbao.widget.BannarVideoView
import com.norralio.youbao.widget.ExpandableTextView
import com.norralio.youbao.widget.XBannerVideosView
import com.norralio.youbao.widget.pictureview.JBrowseImgTwoActivity

/**
 * Opened through startAct with a product id and flags; results 10 and 11 come back through
 * onActivityResult.
 */
class ProductDetailActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_product_detail
    var isShare = false
    var isEdit = false
    /**
     * When true, initView hides the bottom action bar and the share icon.
     */
    var isDown = false
    var jumpMsg = false
    /**
     * Whether the current user follows the store; picks follow or unfollow when tv_attention is
     * tapped.
     */
    private var isCollectionStore = false
    /**
     * Product id from the intent, sent with the detail, collection and top-level comment requests.
     */
    var pId = ""
    /**
     * Set only from myCollect in setProductInfo or by the collection callbacks; picks cancel or
     * add on tv_collect.
     */
    var isCollection = false
    var collectionId = ""
    /**
     * Video view of the banner's video page; set when that page is bound, paused by stopVideo and
     * released in onDestroy.
     */
    var player: BannarVideoView? = null
    /**
     * Filled by setProductInfo with the video entry first, if any, followed by one entry per
     * cover, so image positions sit one higher when a video is present.
     */
    var bannerList: ArrayList<BannerBean> = arrayListOf()
    /**
     * Type of the banner page last selected; setProductInfo sets it to "video" so the first video
     * page starts playing when bound.
     */
    var preType = ""
    var productDetailInfo: ProductDetailBean? = null
    /**
     * This and the view fields below point into the header inflated by addHeaderView and stay null
     * until it runs.
     */
    var rv_commend: TRecyclerView? = null
    var tv_attention: RTextView? = null
    var xbanner: XBannerVideosView? = null
    var sellingAdapter = AuctionStoreProductSellingAdapter()
    var rll_services: RLinearLayout? = null
    var tv_footer_more: TextView? = null
    var ll_send_comment: RLinearLayout? = null
    var ll_enter_store: RLinearLayout? = null
    /**
     * Next page of top-level comments to request: starts at 1, rises by one after each non-empty
     * page and goes back to 1 on pull-to-refresh.
     */
    var parantPage = 1
    var adapter = CommentAdapter()
    private var collectionInfo: StoreCollection? = null
    /**
     * Top-level comments in load order, kept beside the adapter's flat list so replyParentPosition
     * and RootFooterNode.parentPosition can index them.
     */
    private val parentNodeList: MutableList<CommentBean> = arrayListOf()
    /**
     * Comment being replied to; null means the next posted comment is a new top-level one, which
     * decides where the "refresh_comment" observer inserts it.
     */
    var clickBean: CommentBean? = null
    /**
     * Starts from the product's message_sum and grows by one for every comment or reply the
     * observer receives.
     */
    var commentCountSize = 0
    var tv_comment_count: TextView? = null
    /**
     * Index into parentNodeList of the top-level comment that owns the thread being replied to or
     * expanded.
     */
    private var replyParentPosition = 0     //评论id的下标
    var iv_comment_avatar: RImageView? = null

    companion object {
        /**
         * Intent extra keys read back in initView.
         */
        const val ID = "id"
        const val IS_EDIT = "isEdit"
        const val IS_SHARE = "isShare"
        const val IS_DOWN = "isDown"
        const val IS_FROMMESSAGELIST = "isFromMessageList"
        /**
         * For example startAct(act, "42") opens the page for product 42 with every flag false,
         * showing the normal buy and comment actions.
         */
        @JvmStatic
        fun startAct(
            activity: Activity, id: String, isShare: Boolean = false, isEdit: Boolean = false,
            isDown: Boolean = false, isFromMessageList: Boolean = false
        ) {
            activity.startActivity(
                IntentUtil.createIntent(
                    activity, ProductDetailActivity::class.java,
                    ID to id,
                    IS_SHARE to isShare,
                    IS_EDIT to isEdit,
                    IS_DOWN to isDown,
                    IS_FROMMESSAGELIST to isFromMessageList
                )
            )
        }
    }

    /**
     * Order matters: the header and footer are inflated before clickEvent and initBannerView,
     * because those reach the header views through nullable fields and would silently skip them if
     * still null.
     */
    override fun initView() {
        setTitle("")
        // The adapter is attached before the header and footer views are added to it.
        findViewById<RecyclerView>(R.id.rv_main).adapter = adapter//主页面的评论区
        addHeaderView()
        addFooterView()
        // Posts LiveBiz.roomId to any observer of the "small_live" channel.
        LiveEventBus.get("small_live", String::class.java)
            .post(LiveBiz.roomId)
        // A down product gets no bottom bar and no share icon; otherwise both are shown
        // explicitly.
        val isDownTemp = getBooleanExtra(IS_DOWN, false)
        if (isDownTemp) {
            findViewById<LinearLayout>(R.id.ll_bottom).gone()
            findViewById<ImageView>(R.id.iv_share).gone()
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom).show()
            findViewById<ImageView>(R.id.iv_share).show()
        }
        isDown = isDownTemp
        isShare = getBooleanExtra(IS_SHARE, false)
        // A missing id extra turns into the text "null" here because of toString on a nullable
        // value.
        pId = getStringExtra(ID).toString()
        jumpMsg = getBooleanExtra(IS_FROMMESSAGELIST)
        clickEvent()
        loadProductDetailInfo()
        initBannerView()
        isEdit = getBooleanExtra(IS_EDIT, false)
        // Recommendations are shown three per row.
        rv_commend?.layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        rv_commend?.adapter = sellingAdapter

        //一级评论发表后刷新列表
        LiveEventBus.get("refresh_comment", CommentBean::class.java)
            .observe(this) {

                // The count goes up for replies as well as top-level comments, and the header
                // label is rewritten each time.
                commentCountSize++
                tv_comment_count?.text = "全部留言($commentCountSize)"
                // With no rows loaded there is nothing to insert beside, so the first page is
                // requested again instead.
                if (adapter.data.size == 0) {
                    parantPage = 1
                    loadParentCommentList()
                } else {
                    // New top-level comment: placed at index 0 of the adapter data and the list
                    // scrolled to position 1, the first row under the header.
                    if (clickBean == null) {              //发表一级评论刷新评论列表
                        adapter.addData(0, it)  //用来实现在一级评论上面刷新
                        adapter.notifyDataSetChanged()
                        adapter.notifyItemChanged(0)
                        findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)
                    } else {//回复二级评论
                        // Both branches append the reply after the last loaded child of
                        // parentNodeList[replyParentPosition], whether the tapped comment was
                        // top-level or itself a reply.
                        if (clickBean!!.parent_id == 0) {
                            val itemBean = parentNodeList[replyParentPosition]
                            adapter.nodeAddData(
                                itemBean,
                                parentNodeList[replyParentPosition].childNode!!.size,
                                it
                            )
                        } else {
                            YLog.e(
                                "回复二级评论，在二级评论的最后一个位置添加==replyParentPosition=" +
                                        "=replyParentPosition==$replyParentPosition${parentNodeList[replyParentPosition].childNode!!.size}"
                            )
                            val itemBean = parentNodeList[replyParentPosition]
                            adapter.nodeAddData(
                                itemBean,
                                parentNodeList[replyParentPosition].childNode!!.size,
                                it
                            )
                        }
                    }
                }
            }

        // Another screen can post the store-follow state here; it updates the flag and the button
        // style.
        LiveEventBus.get("collect_shop", Boolean::class.java).observe(this) {
            setCollectionState(it)
        }
    }

    /**
     * rv_main is passed only for layout params; attachToRoot is false because the adapter attaches
     * the header itself.
     */
    private fun addHeaderView() {
        val headerView = layoutInflater.inflate(
            R.layout.layout_product_detail_mian,
            findViewById<RecyclerView>(R.id.rv_main),
            false
        )
        xbanner = headerView.findViewById(R.id.xbanner)
        //头部固定的部分
        rll_services = headerView.findViewById(R.id.rll_services)
        ll_send_comment = headerView.findViewById(R.id.ll_send_comment)
        ll_enter_store = headerView.findViewById(R.id.ll_enter_store)
        rv_commend = headerView.findViewById(R.id.rv_commend)
        tv_attention = headerView.findViewById(R.id.tv_attention)
        tv_comment_count = headerView.findViewById(R.id.tv_comment_count)
        iv_comment_avatar = headerView.findViewById(R.id.iv_comment_avatar)
        // Everything above is read from the header, which therefore stays row 0 of rv_main, ahead
        // of all comment rows.
        adapter.addHeaderView(headerView)
    }

    private fun addFooterView() {
        val footView = layoutInflater.inflate(
            R.layout.layout_product_detail_footer,
            findViewById<RecyclerView>(R.id.rv_main),
            false
        )
        // Tapping this footer text requests the next page of top-level comments.
        tv_footer_more = footView.findViewById(R.id.tv_footer)
        adapter.addFooterView(footView)
    }

    private fun initBannerView() {
        // Called for each banner page; the page's layout has both a video view and an image view,
        // and only the one matching the bean type is shown.
        xbanner?.loadImage { _, list, model, _, view, position ->
            val bean = model as BannerBean
            if ("video" == bean.type) {
                //视频类型
                val thumbImageView = ImageView(this)
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The player is taken from the bound page, so player always refers to the video
                // view most recently bound.
                player = view?.findViewById<BannarVideoView>(R.id.vv_banner)
                player?.apply {
                    show()
                    setThumbImageView(thumbImageView)
                    startButton?.visibility = View.GONE//隐藏播放按钮
                    setThumbPlay(true)
                    setUp(bean.videoUrl, true, "")
                    // Playback starts on bind only while the selected type is "video", which
                    // setProductInfo sets when the product has a video.
                    if (preType == "video") {
                        this.startPlayLogic()
                    }
                    setFullScreenListener(PlayBannerVideoCallback(this@ProductDetailActivity, bean, this))
                    // Any time progress is reported while muted, sound is switched back on.
                    setGSYVideoProgressListener { _, _, _, _ ->
                        if (isMute()) {
                            setVolume(true)
                        }
                    }
                    setVolume(true)
                }
                // The video URL itself is handed to Glide as the thumbnail source.
                GlideUtil.load(this, bean.videoUrl, player?.thumbImageView as ImageView)
            } else {
                //图片
                val iv_banner = view?.findViewById<ImageView>(R.id.iv_banner)
                iv_banner?.show()
                iv_banner?.setOnClickListener {
                    // Collects only image URLs so the browser shows pictures without the video
                    // entry.
                    val arrayList: ArrayList<String> = ArrayList()
                    val banners = list as ArrayList<BannerBean>
                    for (b in banners) {
                        if ("image" == b.type) {
                            arrayList.add(b.imageUrl)
                        }
                    }
                    // 有视频时图片的下标要前移一位
                    val index = if (arrayList.size < banners.size) position - 1 else position
                    // The modulo keeps the index inside the image list; this branch runs only for
                    // an image page, so the list is never empty here.
                    JBrowseImgTwoActivity.start(act, arrayList, index % arrayList.size)

                }
                GlideUtil.load(
                    act,
                    bean.imageUrl,
                    iv_banner,
                    goodsCommonOptions
                )
            }
        }
        xbanner?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Shows the 1-based page over the total, e.g. the third of four pages reads "3/4".
                findViewById<RTextView>(R.id.tv_page)?.text = "${position + 1}/${bannerList.size}"
                xbanner?.mDatas?.let {
                    val list = it[position] as BannerBean
                    val type = list.type
                    // Leaving for a non-video page pauses the video; the selected type is then
                    // remembered for the bind check above.
                    if ("video" != type) {
                        stopVideo(true)
                    }
                    preType = type
                }
            }
        })

    }



    fun stopVideo(isStop: Boolean) {
        // Every caller shown passes true, so each call pauses the player when one exists.
        if (preType == "Video" || isStop) {
            player?.onVideoPause()
        }
    }

    private fun clickEvent() {
        findViewById<ImageView>(R.id.iv_back).setSingClick { finish() }
        // Share does nothing until the detail has loaded, as showShareGainDialog returns on a null
        // product.
        findViewById<ImageView>(R.id.iv_share).setSingClick {//主页的分享
            showShareGainDialog()
        }
        //收藏
        findViewById<TextView>(R.id.tv_collect)?.setSingClick {
            //当前商品的收藏
            if (UserBiz.isLogin()) {
                // The stored product collection state picks cancel or add; logged-out users are
                // sent to login instead.
                if (isCollection) {
                    normalApi.cancelCollection(pId)
                        .bindMain(this)
                        .normalSub(success = ClickEvent3CancelCollect(this))
                } else {
                    normalApi.productCollection(pId)
                        .bindMain(this)
                        .normalSub(success = ClickEvent3CollectSuccess(this), showErrorToast = true)
                }
            } else {
                LoginSelectAct.start(act)
            }
        }
        //购买商品
        findViewById<RTextView>(R.id.tv_customer_buy)?.setSingClick {
            // In edit mode this button reads as share (setProductInfo relabels it), otherwise it
            // opens the purchase dialog.
            if(isEdit){
                showShareGainDialog()
            }else{
                showProductSelectDialog()
            }
        }

        //我要议价
        findViewById<RTextView>(R.id.tv_bargain).setSingClick {
            if (UserBiz.isLogin()) {
                productDetailInfo?.let {
                    val merchant = it.merchant
                    // The product's store is compared with the user's own store id so a seller
                    // cannot open an enquiry with themselves.
                    if (merchant != null && merchant.id == UserBiz.getStoreId()) {
                        showErrorToast("不能和自己聊天")
                        return@setSingClick
                    }
                }
                productDetailInfo?.let {
                    val dialog = EnquiryDialog.instance(
                        act,
                        it.picture,
                        it.name, false
                    )
                    // The enquiry callback is given the dialog so it can act on it after the user
                    // submits.
                    dialog.Listener = EnquiryPriceCallback(this, dialog)
                    dialog.showPopupWindow()
                }
            } else {
                LoginSelectAct.start(act)
            }
        }
        findViewById<TextView>(R.id.tv_service)?.setSingClick {
            if (UserBiz.isLogin()) {
                // In edit mode this button is the edit action; the editor is started with request
                // code 10 and a result code of 10 closes this page in onActivityResult.
                if(isEdit){
                    ReleaseProductActivity.startForResult(10,act,productDetailInfo!!)
                }else{
                    // Cleared so the observer treats the posted comment as top-level and inserts
                    // it at the top.
                    clickBean=null
                    CommentBoxDia.newInstance(pId,0)
                        .show(act.supportFragmentManager).apply {
                            this.setTypingLis { }
                            this.setSendLis { }
                        }
                }
            } else {
                LoginSelectAct.start(act)
            }
        }
        //点击进入商家页面
        findViewById<RImageView>(R.id.iv_store_avatar)?.setSingClick {
            // Requires the detail to be loaded, since merchant_id is forced non-null.
            StoreImpressionActivity.start(this, productDetailInfo?.merchant_id!!)
        }
        findViewById<LoadView>(R.id.lv)?.setOnRetryClickListener {
            loadProductDetailInfo()
        }
        // Pull-to-refresh resets paging and both comment lists before requesting page 1 again;
        // load-more is disabled because the footer text handles paging.
        findViewById<SmartRefreshLayout>(R.id.srl_p)?.setOnRefreshListener {
            parantPage = 1
            parentNodeList.clear()
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            loadParentCommentList()
        }?.setEnableLoadMore(false)
        // Opens the store home only when a merchant id is present; the same check guards
        // tv_enter_store below.
        ll_enter_store?.setSingClick {
            if (productDetailInfo != null && !productDetailInfo?.merchant_id.isNullOrEmpty()) {
                StoreHomeAct.start(this, productDetailInfo?.merchant_id!!)
            }
        }
        findViewById<TextView>(R.id.tv_enter_store)?.setSingClick {
            if (productDetailInfo != null && !productDetailInfo?.merchant_id.isNullOrEmpty()) {
                StoreHomeAct.start(this, productDetailInfo?.merchant_id!!)
            }
        }
        sellingAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as MerchantProductRecommendBean
            // Records the recommendation click with its 1-based position in the list.
            RecordBiz.shenCeItemClick2(data.id, data.name, position + 1, pId + "拍品", "本店热卖")
            // Opens another detail page for the recommended product on top of this one.
            startAct(this, data.id)
        }
        //店铺关注
        tv_attention?.setSingClick {
            // The follow flag picks unfollow or follow; both requests update the flag through
            // setCollectionState when they succeed.
            if (isCollectionStore) {
                unCollectionStore()
            } else {
                collectionStore()
            }
        }
        ll_send_comment?.setSingClick {
            if (!UserBiz.isLogin()) {
                LoginSelectAct.start(act)
                return@setSingClick
            }
            // A new top-level comment on this product, same as the tv_service path outside edit
            // mode.
            clickBean=null
                    CommentBoxDia.newInstance(pId, 0)
                        .show(act.supportFragmentManager).apply {
                            this.setTypingLis { }
                            this.setSendLis { }
                        }
                }

        //评论列表点击事件
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position] !is CommentBean) return@setOnItemClickListener
            // Only comment rows respond; footer rows fail the type check above.
            clickBean = adapter.data[position] as CommentBean
            // Own comments cannot be replied to.
            if (clickBean!!.member_id == UserBiz.getUserId()) {
                ToastUtil.error("不能回复自己!")
            } else {
                if (clickBean!!.parent_id == 0) {
                    // A top-level comment is its own thread owner, so its index in parentNodeList
                    // is used directly.
                    replyParentPosition = parentNodeList.indexOf(clickBean!!)
                } else {
                    // A reply's owning thread is looked up through its first_level_id among the
                    // loaded top-level comments.
                    replyParentPosition = adapter.findParentNodeFix(clickBean!!.first_level_id, parentNodeList)
                }
                YLog.e("replyParentPosition==$replyParentPosition")
                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(position)
                // The comment box gets product "0" and the tapped comment's id, so the post
                // becomes a reply to it.
                CommentBoxDia.newInstance("0", clickBean!!.id)
                    .show(act.supportFragmentManager)
            }
            // Keeps the header from hiding the first comment when the first position was tapped.
            if (position == 0) {
                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)
            }
        }
        // Long press on one's own comment opens the dialog with deletion enabled and, on confirm,
        // deletes it on the server and shows the row as deleted. Other comments get report.
        adapter.setOnItemLongClickListener { _, _, position ->
            if (adapter.data[position] is CommentBean) {
                clickBean = adapter.data[position] as CommentBean
                if (clickBean!!.member_id == UserBiz.getUserId()) {
                    val dialog = DeleteAndCopyMessageDialog.instance(act, clickBean!!.id, clickBean!!.content, true)
                    dialog.setOnDo(ClickEvent16DeleteAction(this, position, dialog))
                    dialog.showPopupWindow()
                } else {
                    val dialog = DeleteAndCopyMessageDialog.instance(act, clickBean!!.id, clickBean!!.content, false)
                    dialog.setOnDo(ClickEvent16ReportAction(this, dialog))
                    dialog.showPopupWindow()
                }
            }
            // The event is left unconsumed.
            false
        }
        //服务保障说明
        rll_services?.setSingClick {
            productDetailInfo?.let {
                // Builds a comma-separated id list, e.g. services 3 and 7 give "3,7", and opens
                // the service-notes page for it.
                if (it.services.isNotNullEmpty()) {
                    val serviceIds = StringBuilder()
                    for (service in it.services) {
                        if (serviceIds.isNotEmpty()) {
                            serviceIds.append(",")
                        }
                        serviceIds.append(service.id)
                    }
                    ServiceNoteDialog.instance(this, H5Url.getServicesPage(serviceIds.toString()))
                        .showPopupWindow()
                }
            }
        }
        tv_footer_more?.setSingClick {
            loadParentCommentList()
        }
    }

    //网络请求商品详情
    private fun loadProductDetailInfo() {
        // Posted to the view so the loading state is applied once LoadView is ready to draw.
        findViewById<LoadView>(R.id.lv)?.post {
            findViewById<LoadView>(R.id.lv)?.showLoading()
        }
               // The first comment page is requested right after this request is sent, independent
               // of whether the detail succeeds.
               normalApi.getProductDetail(pId)
                   .bindMain(this)
                   .normalSub(
                       success = {
                           findViewById<LoadView>(R.id.lv)?.showContent()
                           it.data?.let {
                               // Kept for the click handlers and the comment providers, which
                               // compare commenters with the merchant's member_id.
                               productDetailInfo = it

                               setProductInfo(productDetailInfo!!)
                               getMerchantRecommendList(it.merchant_id!!)
                               //保证金是否充足
                               if (it.sufficient_deposit_money == 1) {
                                   // The deposit badge shows only when sufficient_deposit_money is
                                   // 1.
                                   findViewById<RTextView>(R.id.tv_store_recognizance)?.show()
                               } else {
                                   findViewById<RTextView>(R.id.tv_store_recognizance)?.gone()
                               }
                               // Merchant id "0" means no store: the comment and enter-store
                               // buttons are hidden.
                               if ("0" == it.merchant_id) {
                                   findViewById<TextView>(R.id.tv_service)?.gone()
                                   findViewById<TextView>(R.id.tv_enter_store)?.gone()
                               } else {
                                   findViewById<TextView>(R.id.tv_service)?.show()
                                   findViewById<TextView>(R.id.tv_enter_store)?.show()
                               }
                               // Outside edit mode enter-store is hidden again, so it only remains
                               // visible in edit mode for a real store.
                               if (isEdit) {
                                   findViewById<TextView>(R.id.tv_collect)?.gone()
                               }else{
                                   findViewById<TextView>(R.id.tv_enter_store)?.gone()
                               }
                               commentCountSize = it.message_sum
                               tv_comment_count?.text = "全部留言($commentCountSize)"
                               //服务保障是否为空  默认无
                               if (it.services.isNotNullEmpty()) {
                                   // Each title is followed by "·", so titles A and B build "A·B·"
                                   // before delLast is applied.
                                   var serviceContent = ""
                                   for (service in it.services) {
                                       serviceContent += "${service.title}·"
                                   }
                                   // The services row is shown only when services exist; it stays
                                   // in its layout default otherwise.
                                   rll_services!!.show()
                                   serviceContent = serviceContent.delLast()
                                   findViewById<TextView>(R.id.tv_services).text = serviceContent
                               }
                               //根据商品状态设置页面信息是否动态显示
                               if(it.product_status==0){
                                   // Product status 0 swaps bargain and buy for the down label.
                                   findViewById<RTextView>(R.id.tv_bargain).gone()
                                   findViewById<RTextView>(R.id.tv_customer_buy).gone()
                                   findViewById<RTextView>(R.id.tv_down).show()
                               }
                               // A banned store gets the same swap plus a dialog; for the user's
                               // own store, closing the dialog also closes this page.
                               if(it.merchant != null && it.merchant.is_ban){
                                   findViewById<RTextView>(R.id.tv_bargain).gone()
                                   findViewById<RTextView>(R.id.tv_customer_buy).gone()
                                   findViewById<RTextView>(R.id.tv_down).show()
                                   //自己的店铺
                                   if(UserBiz.getStoreId()==it.merchant.id){
                                       StoreBanDia.newInstance(it.merchant.ban)
                                           .show(supportFragmentManager)
                                           .setDismissListener {
                                               finish()
                                           }
                                   }else{
                                       StoreBanDia2.newInstance()
                                           .show(supportFragmentManager)
                                   }
                               }
                           }
                       },failure = {
                           findViewById<LoadView>(R.id.lv)?.showError()
                       }
                   )
        // Runs alongside the detail request rather than after it.
        loadParentCommentList()
    }

    // 点击购买
    private fun showProductSelectDialog() {
        productDetailInfo?.let {
            // The dialog is built from the loaded product; nothing opens before the detail
            // arrives.
            val dialog = BuyGoodsDialog.instance(it)
                .show(supportFragmentManager)
            dialog.buySuccessListener(BuyGoodsSelectCallback(dialog, this))
            // Kept so onActivityResult can pass a chosen address back to it.
            buyGoodsDialog = dialog
        }
    }

    var buyGoodsDialog: BuyGoodsDialog? = null
    private fun showShareGainDialog() {
        if (productDetailInfo == null) {
            return
        }
        // isEdit is passed on so the dialog can tell sharing one's own product from sharing
        // someone else's.
        ShareDialog.instance(this, productDetailInfo!!, isEdit)
            .showPopupWindow()
    }

    /**
     * Fills the header from the detail response, builds the banner list and sets the collection
     * and follow states; called once per successful detail load.
     */
    private fun setProductInfo(bean: ProductDetailBean) {
        //自己的店铺进行编辑
        if(isEdit){
            // Edit mode: no bargain, the buy button becomes share and the comment button becomes
            // edit with its own icon and margins.
            findViewById<RTextView>(R.id.tv_bargain)?.gone()
            findViewById<RTextView>(R.id.tv_customer_buy)?.apply {
                show()
                text="分享我的商品"
            }
            findViewById<TextView>(R.id.tv_service)?.apply {
                text="编辑"
                setMarginPT(55,0,29,0)
                setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_product_edit),null,null)
            }
        }else{
            UserBiz.isMerchant()
            findViewById<RTextView>(R.id.tv_customer_buy)?.show()

        }
      // Gift-bag products have no bargain button.
      if(bean.is_gift_bag==1){
          findViewById<RTextView>(R.id.tv_bargain)?.gone()
      }
        // Trailing zeros are stripped from the price before the currency sign is added, e.g. 12.50
        // becomes "¥12.5".
        findViewById<TextView>(R.id.goods_price).text = ("¥" + stripTrailingZeros(bean.price)).zoomSmallFirst()

        findViewById<RTextView>(R.id.stock).text = "剩余${bean.stock}件"
        if (!bean.video_url.isNullOrEmpty()) {
            // The video entry is added before the covers, which the image-tap index shift relies
            // on.
            bannerList.add(BannerBean("video", "", bean.video_url!!))
            // Auto-scroll is off when a video is present, so the banner does not slide away from
            // it.
            xbanner?.setAutoPlayAble(false)
            preType = "video"
        } else {
            xbanner?.setAutoPlayAble(true)
        }


        //加载下轮播图
        bean.covers?.let {
            for (cover in it) {
                bannerList.add(BannerBean("image", cover, ""))
            }
        }
        xbanner?.setData(R.layout.item_banner_video, this.bannerList, "")
        // The counter starts at page 1; onPageSelected updates it afterwards.
        findViewById<RTextView>(R.id.tv_page)?.text = "1/${bannerList.size}"//设置轮播图张数提示
        //商品标题
        findViewById<TextView>(R.id.tv_content)?.text = bean.name
        //商品描述
        findViewById<ExpandableTextView>(R.id.expand_text_view)?.text = bean.intro_text


        // Without a merchant the whole store card is hidden.
        if (bean.merchant == null) {
            findViewById<LinearLayout>(R.id.ll_store)?.gone()
        } else {
            findViewById<LinearLayout>(R.id.ll_store)?.show()
            GlideUtil.load(
                this,
                bean.merchant.cover,
                findViewById<RImageView>(R.id.iv_store_avatar),
                userCommonOptions
            )
            findViewById<RTextView>(R.id.tv_merchant_name)?.text = bean.merchant.title
            StoreBiz.setStoreLevel_v184(findViewById<TextView>(R.id.iv_store_level), bean.level)//设置等级
            findViewById<TextView>(R.id.tv_recognizane)?.text = stripTrailingZeros(bean.merchant.deposit_money)//保证金
            findViewById<TextView>(R.id.tv_grade)?.text = bean.merchant.service_credit//评分
            findViewById<TextView>(R.id.tv_fans)?.text = bean.merchant.collect//粉丝
            findViewById<RTextView>(R.id.tv_name_authentication)?.text = bean.authentication
        }
        bean.myCollect?.let {
            // Only a non-empty collection id marks the product as collected; otherwise the default
            // uncollected state stays.
            if (!it.id.isNullOrEmpty()) {
                isCollection = true
                collectionId = it.id!!
                findViewById<TextView>(R.id.tv_collect)?.text = "已收藏"
                findViewById<TextView>(R.id.tv_collect)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.ic_product_collected),
                    null,
                    null
                )
            }
        }
        // The comment entry shows the current user's shop image as avatar.
        GlideUtil.load(
            this,
            UserBiz.getShopImage(),//首页展开评论用户头像
            iv_comment_avatar,
            userCommonOptions
        )
        // A merchant_collect_id of "0" means the store is not followed.
        setCollectionState(bean.merchant_collect_id != "0")
        collectionInfo = StoreCollection()
        collectionInfo?.id = bean.merchant_collect_id
    }

    private fun getMerchantRecommendList(merchantId: String) {

        // Fills the recommendation section of the header, hiding it when the store returns
        // nothing.
        normalApi.getMerchantProductRecommend(merchantId).bindMain(this)
            .normalSub(success = {
                if (it.data == null || it.data.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_recommend)?.gone()
                    return@normalSub
                }
                findViewById<LinearLayout>(R.id.ll_recommend)?.show()
                it.data?.let {
                    // At most three items are shown: five results give the first three, two give
                    // both.
                    if (it.size >= 3) {
                        sellingAdapter.setList(it.subList(0, 3))
                    } else {
                        sellingAdapter.setList(it)
                    }
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code 10, such as the editor's, is passed back to the caller and the page
        // closes.
        if (resultCode == 10) {
            setResult(10)
            finish()
        } else if (requestCode == 11) {
            // Request 11 is the address pick for the purchase dialog; no data clears the freight
            // address.
            if (data == null) {
                buyGoodsDialog?.setFreight(null)
                return
            }
            val serializableExtra = data.getSerializableExtra("data")
            serializableExtra?.let {
                val bean = it as AddressBean
                // The selected address id is used to set the freight in the open purchase dialog.
                buyGoodsDialog?.setFreight(bean.id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 5：视频处于暂停状态
        if (player != null && player?.currentState == 5) {
            // A paused video is reset when the page comes back to the foreground.
            player?.onVideoReset()
        }
    }

    /**
     * The video is paused whenever the page leaves the foreground; onStop repeats the same pause.
     */
    override fun onPause() {
        super.onPause()
        stopVideo(true)
    }

    override fun onStop() {
        super.onStop()
        stopVideo(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources; it stays null if no video page was ever bound.
        player?.release()
    }

    private fun collectionStore() {
        // Nothing is sent when the product has no merchant; on success the returned collection
        // replaces collectionInfo.
        productDetailInfo?.merchant?.let { merchant ->
            normalApi.collectionStore(merchant.id).bindMain(this).normalSub(
                success = {
                    it.data?.let {
                        collectionInfo = it
                    }
                    ToastUtil.normal("关注成功")
                    setCollectionState(true)
                }, showErrorToast = true
            )
        }
    }

    private fun unCollectionStore() {
        // Mirrors collectionStore with the unfollow request; failures show no toast here.
        productDetailInfo?.merchant?.let { merchant ->
            normalApi.unCollectionStore2(merchant.id).bindMain(this).normalSub(
                success = {
                    it.data?.let {
                        collectionInfo = it
                    }
                    ToastUtil.normal("取消关注")
                    setCollectionState(false)
                }
            )
        }

    }

    /**
     * Called with no argument it shows the not-followed style.
     */
    private fun setCollectionState(b: Boolean = false) {
        isCollectionStore = b
        tv_attention?.apply {
            if (!b) {
                text = "+ 关注"
                helper.setBackgroundColorNormal(getcolor(R.color.c_bb1e0a))
                helper.setTextColorNormal(getcolor(R.color.white))
            } else {
                text = "已关注"
                helper.setBackgroundColorNormal(getcolor(R.color.c_e9e))
                helper.setTextColorNormal(getcolor(R.color.c_bbb))
            }
        }
    }

    private fun loadParentCommentList() {
        // Requests top-level comments for this product; the leading arguments stay 0 here, unlike
        // loadChildCommentList, which passes a parent id.
        normalApi.commentList(0,pId,0,parantPage)
            .bindMain(this)
            .normalSub(success = {
                run {
                    // The footer reports state first: page 1 empty gives "no comments", a later
                    // empty page gives "reached the end" and stops the footer reacting to taps,
                    // anything else offers "view more".
                    if(parantPage==1&&it.data.isNullOrEmpty()){
                        tv_footer_more?.text="暂无留言"
                        tv_footer_more?.setCompoundDrawables(null,null,null,null)
                        return@run

                    }
                    if(parantPage>1&&it.data.isNullOrEmpty()){
                        tv_footer_more?.text="已经到底了"
                        tv_footer_more?.setCompoundDrawables(null,null,null,null)
                        tv_footer_more?.isClickable=false
                        return@run
                    }
                    tv_footer_more?.text="查看更多内容"
                    tv_footer_more?.setCompoundDrawablesWithIntrinsicBounds(null,null, getDrawable(R.drawable.ic_comment_load_more),null)
                    tv_footer_more?.isClickable=true
                }

                it.data?.let {
                    // Each top-level comment is added followed by its RootFooterNode, giving rows
                    // like comment, footer, comment, footer.
                    if(parantPage==1){
                        if (it.isNotEmpty()) {
                            // The page number advances only when rows arrived, so an empty page is
                            // requested again on the next tap.
                            parantPage++
                            it.forEach { bean ->
                                adapter.addData(bean)   //添加一级评论
                                parentNodeList.add(bean)  //把所有一级评论添加进来
                                if (bean.reply_num > 1) {   //添加展开收起功能
                                    // Example: reply_num 4 makes a collapsed footer counting 3,
                                    // shown as "剩余3条回复".
                                    adapter.addData(adapter.RootFooterNode(bean.id, bean.reply_num-1, it.indexOf(bean), false,2))
                                } else {
                                    // With one reply or none the footer starts expanded and shows
                                    // empty text; on page 1 this footer is added even for 0
                                    // replies.
                                    adapter.addData(adapter.RootFooterNode(bean.id, bean.reply_num, it.indexOf(bean), true,2))
                                }
                            }
                            // Opened from the message list, the view jumps to the first comment
                            // just below the header.
                            if(jumpMsg){
                                findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(1)
                                (findViewById<RecyclerView>(R.id.rv_main).layoutManager as LinearLayoutManager).
                                scrollToPositionWithOffset(1,0)
                            }
                        }
                    }else{
                        if (it.isNotEmpty()) {
                            parantPage++
                            it.forEach { bean ->
                                adapter.addData(bean)   //添加一级评论
                                parentNodeList.add(bean)  //把所有一级评论添加进来
                                // On later pages a footer is added only when the comment has
                                // replies; parentPosition comes from parentNodeList, which already
                                // holds the new bean.
                                if (bean.reply_num > 0) {   //添加展开收起功能
                                    if(bean.reply_num>1){
                                        adapter.addData(adapter.RootFooterNode(bean.id, bean.reply_num-1, parentNodeList.indexOf(bean), false,2))
                                    }else{
                                        adapter.addData(adapter.RootFooterNode(bean.id, bean.reply_num, parentNodeList.indexOf(bean), true,2))
                                    }
                                }
                            }
                        }
                    }
                }
            },failure={
            },finish = {
                findViewById<SmartRefreshLayout>(R.id.srl_p).finishRefresh()
            })
    }

    //按一级评论id加载二级评论
    private fun loadChildCommentList(parentId: Int, parentPos: Int, page: Int) {
        // Product "0" plus a parent id asks for the replies to that top-level comment.
        normalApi.commentList(0,"0",parentId,page)
            .bindMain(this).normalSub(success = {
                it.data?.let {
                    if (it.isNotEmpty() && it.size > 0) {
                        // Replies are appended after the children already under that thread.
                        adapter.nodeAddData(
                            parentNodeList[parentPos],
                            parentNodeList[parentPos].childNode!!.size,
                            it
                        )
                    }
                }
            },failure = {
            },finish = {
                clickBean = null
            })
    }
    /**
     * Handles the child-view clicks forwarded by all three providers: expanding a thread's replies
     * and toggling a like.
     */
    fun onChildClick(view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.ll_comment_load_more -> {  //点击展开评论
                data as CommentAdapter.RootFooterNode
                // Remembers the thread so a following reply lands under the same top-level
                // comment.
                replyParentPosition=data.parentPosition
                // Only a collapsed footer reacts; once expanded further taps do nothing.
                if (!data.expandOrCollapse) {  // true:展开，false；收起
                    // Example with 12 remaining: first tap loads a page and shows 7, the next
                    // shows 2, the third loads the last page, clears the text and marks the footer
                    // expanded.
                    if(data.change_count>5){  //显示剩余回复 和 加载更多
                        loadChildCommentList(data.parentId, data.parentPosition, data.page)  //把一级评论id传入，取二级评论
                        // page starts at 2 for every footer created in loadParentCommentList, so
                        // the first tap requests reply page 2.
                        data.page += 1
                        data.change_count -= 5
                        view.findViewById<TextView>(R.id.tv_comment_load_more)
                            .text = "剩余${data.change_count}条回复"
                        data.expandOrCollapse = false
                    }else{
                        view.findViewById<TextView>(R.id.tv_comment_load_more)
                            .text = ""
                        loadChildCommentList(data.parentId, data.parentPosition, data.page)  //把一级评论id传入，取二级评论
                        data.page += 1
                        data.expandOrCollapse = true
                    }
                }
            }
            // Like state is flipped and like_num and like_id adjusted before the request, so a
            // rebound row keeps them. The request sends 1 for a like and -1 for an unlike.
            R.id.ll_comment_like -> {  //点击这条评论的点赞
                clickBean = data as CommentBean
                val img = view.findViewById<RLinearLayout>(R.id.ll_comment_like_img)
                val text = view.findViewById<RTextView>(R.id.tv_comment_like_count)
                img.isSelected = !img.isSelected
                text.isSelected = img.isSelected
                if (img.isSelected) {
                    clickBean!!.like_num ++
                }else {
                    clickBean!!.like_num --
                }
                clickBean!!.like_id = if (img.isSelected) 1 else 0
                view.findViewById<TextView>(R.id.tv_comment_like_count).setText(clickBean!!.like_num.toString())
                normalApi.likeComment(clickBean!!.id, if (img.isSelected) 1 else -1)
                    .bindMain(this).normalSub(success = { }, showErrorToast = true)
            }
        }
    }
    /**
     * Flat node adapter for the comment thread: view type 0 for top-level comments, 1 for replies
     * and 2 for the expand footer, as getItemType decides.
     */
    inner class CommentAdapter : BaseNodeFixAdapter(){
        /**
         * Footer row that follows each top-level comment and drives loading of its replies page by
         * page.
         */
        inner class RootFooterNode(
            var parentId: Int,
            var comment_count: Int,
            var parentPosition: Int,
            var expandOrCollapse: Boolean,
            var page: Int
        ) : BaseNode(), NodeFooterImp {
            /**
             * Replies still unloaded; starts at comment_count and drops by 5 for each page loaded
             * while more than 5 remain.
             */
            var change_count: Int
            /**
             * Null, so the footer never holds child nodes itself.
             */
            override val childNode: MutableList<BaseNode>? = null  //这个一级评论的二级子评论

            override var footerNode: BaseNode? = null //这个一级评论的展开或收起

            init {
                change_count = comment_count
            }
        }

        /**
         * Binds top-level comments, taking the whole row width.
         */
        inner class ParentNodeProvider : BaseNodeProvider(){
            override val itemViewType: Int
                get() = 0
            override val layoutId: Int
                get() = R.layout.item_parent_comment

            init {
                addChildClickViewIds(R.id.ll_comment_like)
            }

            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val data = item as CommentBean
                helper.getView<ImageView>(R.id.iv_comment_avatar).load(
                    context,
                    data.head_portrait,
                    userCommonOptions
                )
                helper.setText(R.id.tv_comment_name, data.nickname)
                helper.setText(R.id.tv_comment_content, data.content)
                // The author badge shows only when the commenter's member_id equals the product
                // merchant's member_id.
                helper.setGone(
                    R.id.tv_comment_is_author,
                    data.member_id != this@ProductDetailActivity.productDetailInfo?.merchant?.member_id
                )
                // Any non-zero like_id shows the row as liked.
                helper.getView<RLinearLayout>(R.id.ll_comment_like_img).isSelected =  //是否点赞过
                    data.like_id != 0
                helper.setText(
                    R.id.tv_comment_like_count,
                    data.like_num.toString()
                )
                helper.setText(R.id.tv_comment_time, data.created_at_style)
            }

            /**
             * Like taps go to the activity, which toggles state and sends the request.
             */
            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
                this@ProductDetailActivity.onChildClick(view, data, position)
            }

            /**
             * Returning false leaves long presses on child views unhandled here.
             */
            override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int):  kotlin.Boolean {
                return false
            }

        }

        /**
         * Binds replies with the same fields as top-level comments.
         */
        inner class ChildNodeProvider:BaseNodeProvider(){
            override val itemViewType: Int
                get() = 1
            override val layoutId: Int
                get() = R.layout.item_child_comment

            init {
                addChildClickViewIds(R.id.ll_comment_like)
            }

            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val data = item as CommentBean
                helper.getView<ImageView>(R.id.iv_comment_avatar).load(
                    context,
                    data.head_portrait,
                    userCommonOptions
                )
                helper.setText(R.id.tv_comment_name, data.nickname)
                helper.setGone(
                    R.id.tv_comment_is_author,
                    data.member_id != this@ProductDetailActivity.productDetailInfo?.merchant?.member_id
                )
                // A reply to a named user is prefixed with "回复@name" in a highlight colour;
                // otherwise only the content is shown.
                if (data.to_nickname == null || data.to_nickname?.isEmpty() == true) {
                    helper.setText(R.id.tv_comment_content, data.content)
                } else {
                    RxTextTool.getBuilder("回复").append("@${data.to_nickname}").apply {
                        this.setTextColor(getcolor(R.color.c_b01))
                    }.append(data.content).into(helper.getView(R.id.tv_comment_content))
                }

                helper.getView<RLinearLayout>(R.id.ll_comment_like_img).isSelected =
                    data.like_id != 0
                helper.setText(
                    R.id.tv_comment_like_count,
                    data.like_num.toString()
                )
                helper.setText(R.id.tv_comment_time, data.created_at_style)
            }

            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
              this@ProductDetailActivity.onChildClick(view,data,position)
            }

            override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int):  kotlin.Boolean {
                return false
            }

        }
        /**
         * Binds the footer row under each top-level comment.
         */
        inner class ExpandNodeProvider :BaseNodeProvider(){
            override val itemViewType: Int
                get() = 2
            override val layoutId: Int
                get() = R.layout.item_comment_expand

            init {
                addChildClickViewIds(R.id.ll_comment_load_more)
            }

            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val data = item as RootFooterNode
                // Expanded footers show nothing; collapsed ones show the remaining reply count.
                if (data.expandOrCollapse) {  //展开后提示为空，收起时显示剩余回复数
                    helper.setText(
                        R.id.tv_comment_load_more, ""
                    )
                } else {
                    helper.setText(R.id.tv_comment_load_more, "剩余${data.change_count}条回复")
                }
            }

            override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
                this@ProductDetailActivity.onChildClick(view,data,position)

            }

        }
        /**
         * Type 0 spans the full width; the footer provider is registered as the node footer type.
         */
        init {
            addFullSpanNodeProvider(ParentNodeProvider())
            addNodeProvider(ChildNodeProvider())
            addFooterNodeProvider(ExpandNodeProvider())
        }

        /**
         * Any node that is neither a footer nor a comment maps to -1, for which no provider is
         * registered.
         */
        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            return when {
                data[position] is RootFooterNode -> 2
                data[position] is CommentBean -> {
                    if ((data[position] as CommentBean).parent_id == 0) {
                        0
                    } else {
                        1
                    }
                }
                else -> -1
            }
        }
    }

}
