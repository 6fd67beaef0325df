/*
 * Shows one store's home page: a two-column staggered list of goods under header views for the
 * store's details, its live room or live notice, and a tag strip, plus a live chat feed fed by IM
 * group messages. onViewInited reads the store id, wires the share button, item clicks and a
 * ticking timer, then calls loadListData. On page 1 that fetches the store detail, rebuilds the
 * headers and then loads goods; later pages load goods only. The fields id, page, share_data, mid
 * and msgRv are shared across these calls. The activity registers as a message listener only after
 * msgRv is set in the live header branch, and onDestroy removes it and leaves any joined group.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.logger.YLog
import a.tlib.logger.YLog2
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.fill0
import a.tlib.utils.gone
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.load
import a.tlib.utils.setLoginSingClick
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.zoomStartEnd
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView
import a.tlib.widget.recyclerDecoration.TSpaceItemDecoration

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.bean.ParamsShare
import com.norralio.youbao.bean.ShopDetailBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.BusConst
import com.norralio.youbao.consts.MsgConst
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.home.adapter.GoodsTagAdapter
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.live.fans.activity.NoticeAct
import com.norralio.youbao.ui.mine.activity.HomeIntroducedAct
import com.norralio.youbao.ui.mine.dialog.StoreBanDia
import com.norralio.youbao.ui.mine.dialog.StoreBanDia2
import com.norralio.youbao.ui.store.adapter.LiveMsgBean
import com.norralio.youbao.ui.store.adapter.LiveMsgShopHomePageAdapter
import com.norralio.youbao.ui.store.dialog.StoreHomeShareDialog
import com.norralio.youbao.utils.replaceBlank
import com.norralio.youbao.widget.countdownview.CountdownView

import java.nio.charset.Charset

/**
 * The activity is its own TIMMessageListener, so group messages arrive in onNewMessages. It is
 * added only in the live-room branch of loadDetailAndLive.
 */
class StoreHomeAct : BaseRVAct<HomeTrendListBean, StoreHomeAct.StoreHomeAdapter>(), TIMMessageListener {
    /**
     * This is the chat list inside the live header. It is assigned in loadDetailAndLive just
     * before this activity registers as a message listener, and onNewMessages and addDataRefresh
     * scroll it.
     */
    lateinit var msgRv: RecyclerView

    companion object {
        /**
         * This is the intent extra key for the store id, which onViewInited reads back into id.
         */
        const val ID = "id"

        @JvmStatic
        fun start(act: Activity, id: String) {
            // The id is passed under ID, and onViewInited reads it back with getStringExtra.
            act.startActivity(IntentUtil.createIntent(act, StoreHomeAct::class.java, ID to id))
        }
    }

    /**
     * This holds the last loaded store detail. setCollectionState keeps its is_collected flag in
     * step with the follow buttons.
     */
    var shopDetailBean: ShopDetailBean? = null
    /**
     * The four header views are inflated once in onViewInited and reused. Each refresh removes and
     * re-adds them rather than inflating new ones.
     */
    lateinit var view_store_detail: View
    lateinit var view_store_live: View
    lateinit var view_store_notice: View
    lateinit var view_store_tag: View
    override var layoutId: Int = R.layout.act_store_home2
    /**
     * This is the store id from the intent. It is compared with UserBiz.storeId to tell the
     * viewer's own store from other stores.
     */
    var id = ""
    /**
     * This is the IM group id joined for the live header. A non-empty value makes onDestroy leave
     * that group.
     */
    private var mid = ""
    /**
     * The share fields are filled once the detail loads. The share dialog reads them when clicked,
     * so a tap before loading finishes shares the default values.
     */
    var share_data = ParamsShare()
    override var adapter: StoreHomeAdapter = StoreHomeAdapter()
    /**
     * This adapter holds the live chat lines. Chat history replaces its contents, and incoming IM
     * messages are appended to it.
     */
    var msgAdapter = LiveMsgShopHomePageAdapter()


    /**
     * This adapter binds one goods card. Fixed-price items show a price, and auction items show a
     * countdown, a bid count and a current price.
     */
    inner class StoreHomeAdapter : BaseTAdapter<HomeTrendListBean>(R.layout.item_store_goods1) {
        override fun convert(helper: MyViewHolder, item: HomeTrendListBean) {
            val iv = helper.getView<ImageView>(R.id.iv_image)
            val lp = iv.layoutParams
            // Each item carries its own image height, which gives the staggered grid cells their
            // varying heights.
            lp.height = item.height
            iv.layoutParams = lp

            helper.setImageUrl(R.id.iv_image, item.picture, goodsCommonOptions)
            helper.getView<TextView>(R.id.tv_title).text = replaceBlank(item.name)
            helper.gone(R.id.tv_auction_time)
            val tagRv = helper.getView<TRecyclerView>(R.id.rv_tag)
            // A new flexbox manager is set on each bind, so service tags lay out in rows left to
            // right.
            val fblm = FlexboxLayoutManager(context)
            fblm.flexDirection = FlexDirection.ROW//设置主轴方向
            fblm.justifyContent = JustifyContent.FLEX_START//设置主轴排列方式
            fblm.alignItems = AlignItems.CENTER//设置item上下居中
            tagRv.layoutManager = fblm
            GoodsTagAdapter().apply {
                tagRv.adapter = this
                setList(item.service_tags)
                // The tag list is hidden when there are no service tags, so an empty card leaves
                // no gap.
                if (item.service_tags.isEmpty()) {
                    tagRv.gone()
                } else {
                    tagRv.show()
                }
            }

            helper.show(R.id.tv_price)
            // When is_auction is 0 the item is sold at a fixed price. Merchants see the price in
            // tv_income, and other users see it in tv_price.
            if (item.is_auction == 0) {
                helper.gone(R.id.tv_start_price)
                        .gone(R.id.tv_bid_count)
                if (UserBiz.isMerchant()) {
                    helper.getView<TextView>(R.id.tv_income).apply {
                        text = ("¥" + item.price).zoomSmallFirst()
                        show()
                    }
                } else {
                    helper.getView<TextView>(R.id.tv_price).text = ("¥ " + item.price).zoomSmallFirst()
                }
            } else {
                // The auction branch fills the countdown, then the bid count, then the current
                // price. It hides both fixed-price views.
                helper.updateTime(item)
                helper.show(R.id.tv_auction_time)

                RxTextTool
                        .getBuilder("已出价格")
                        .append(item.bid_count.toString())
                        .setTextColor(getcolor(R.color.c_ba9))
                        .append("次")
                        .into(helper.getView<TextView>(R.id.tv_bid_count))

                // The trailing suffix is added only when nobody has bid. For a price of 100, the
                // text with the suffix is 6 characters and the end index passed is 4. Without the
                // suffix the text is 5 characters and the end index is again 4, so the zoomed
                // range covers the same price characters in both cases.
                val start_price = "￥" + item.current_price + " " + (if (item.bid_count == 0) "起" else "")
                helper.getView<TextView>(R.id.tv_start_price).apply {
                    text = start_price.zoomStartEnd(1, if (item.bid_count == 0) start_price.length - 2 else start_price.length - 1)
                    show()
                }
                helper.getView<View>(R.id.tv_price).gone()
                helper.getView<View>(R.id.tv_income).gone()
            }
        }

        // This is the partial bind reached through the "111" payload sent by the list timer. Only
        // auction cards redraw their countdown text, so a tick does not rebind images or tags.
        override fun convert(holder: MyViewHolder, item: HomeTrendListBean, payloads: List<Any>) {
            super.convert(holder, item, payloads)
            if (item.is_auction == 1) {
                holder.updateTime(item)
            }
        }

        // This picks one of three states from the server clock. Before start_date it counts down
        // to the start, before end_date it counts down to the end, and otherwise it shows the
        // fixed ended text.
        fun MyViewHolder.updateTime(item: HomeTrendListBean) {
            if (item.start_date > DateUtil.getCurrentServerSecond()) {
                val map = DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond())
                // The first map value is multiplied by 24 and added to the second, so the hour
                // field keeps growing instead of wrapping. For example, values 1 and 3 give 27.
                RxTextTool
                        .getBuilder("距开拍仅剩 ")
                        .append((map["0"]!! * 24 + map["1"]!!).fill0(2) + ":" + map["2"]!!.fill0(2) + ":" + map["3"]!!.fill0(2))
                        .setTextColor(getcolor(R.color.c_fbc))
                        .into(getView<TextView>(R.id.tv_auction_time))
            } else if (item.end_date > DateUtil.getCurrentServerSecond()) {
                val map = DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond())
                RxTextTool
                        .getBuilder("距结束仅剩 ")
                        .append((map["0"]!! * 24 + map["1"]!!).fill0(2) + ":" + map["2"]!!.fill0(2) + ":" + map["3"]!!.fill0(2))
                        .setTextColor(getcolor(R.color.c_fbc))
                        .into(getView<TextView>(R.id.tv_auction_time))

            } else {
                setText(R.id.tv_auction_time, "已截拍")
            }
        }
    }

    /**
     * This is the countdown for the live notice header. It is kept as a field so a refresh can
     * cancel the previous timer before starting a new one.
     */
    var countDownTimer: TCountDownTimer? = null

    /**
     * The setup order matters: the id is read first because every request uses it, and
     * loadListData runs last, after the headers exist.
     */
    override fun onViewInited() {
        setTitle("藏家主页", 0)
        id = getStringExtra(ID)
        // The goods list is laid out as two vertical staggered columns. The timer below casts the
        // layout manager to this type.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // The current LiveBiz.roomId is posted on the "small_live" bus key when this page opens.
        LiveEventBus.get("small_live", String::class.java).post(LiveBiz.roomId)
        // The share dialog reports a position. Position 0 shares a web page to a chat friend and
        // position 1 shares a mini program. Any other position does nothing.
        setRightClick(R.drawable.storehome5) {
            StoreHomeShareDialog.instance(this, share_data).apply {
                setSaveImageListener { position: Int ->
                    if (position == 0) {//微信好友
                        ShareBiz.shareWXWebFriend(context,
                                share_data.url,
                                share_data.title,
                                share_data.desc,
                                share_data.image,
                                false)
                    }
                    if (position == 1) {
                        ShareBiz.shareWXMiniProgram(context, share_data.url,share_data.share_path, share_data.title,share_data.image)
                    }
                }
            }.showPopupWindow()
        }

        // A click routes by is_auction: 0 opens the product detail page, and any other value opens
        // the auction detail page.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val data = adapter.data[i]
            if (data.is_auction == 0) {
                ProductDetailActivity.startAct(act, data.id, false)
            } else {
                AuctionDetailAct.startAct(act, data.id)
            }
        }

        // The headers are inflated with no parent and are attached later through addHeaderView.
        view_store_detail = View.inflate(act, R.layout.item_store_detail, null)
        view_store_live = View.inflate(act, R.layout.item_store_live, null)
        view_store_notice = View.inflate(act, R.layout.item_store_notice, null)
        view_store_tag = View.inflate(act, R.layout.item_store_tag, null)

        // A user-info update triggers refresh(). The observer is tied to this activity's lifecycle
        // through observe(this).
        LiveEventBus.get<Any>(BusConst.UPDATE_USER_INFO)
                .observe(this, {
                    refresh()
                })

        // This timer ticks for the lifetime of the page. Each tick sends a payload change to the
        // visible cards, which makes the payload convert redraw their auction countdowns.
        TCountDownTimer.newInstance(this).apply {
            setCountDownLis {
                val manager = rv.layoutManager as StaggeredGridLayoutManager
                val firstPositions = manager.findFirstVisibleItemPositions(IntArray(manager.spanCount))
                val lastPositions = manager.findLastVisibleItemPositions(IntArray(manager.spanCount))
                // The range runs from the smallest first position to the largest last position of
                // all spans, inclusive; e.g. first 4 and last 9 updates positions 4 to 9.
                val first = (firstPositions.minOrNull() ?: 0).coerceAtLeast(0)
                // When nothing is visible, first is 0 and last is -1, so the count passed is 0 and
                // nothing is notified.
                val last = lastPositions.maxOrNull() ?: -1
                adapter.notifyItemRangeChanged(first, last - first + 1, "111")
            }
            start()
        }

        // page starts at 1 here, so the first load fetches the store detail before any goods.
        loadListData()
    }


    /**
     * Page 1 takes the detail path, which calls loadGoods itself at the end. Any later page loads
     * goods only.
     */
    override fun loadListData() {
        if (page == 1) {
            loadDetailAndLive()
        } else {
            loadGoods()
        }
    }


    /**
     * This fetches the store detail and rebuilds the headers. When data is null nothing further
     * happens, and goods are not requested either.
     */
    private fun loadDetailAndLive() {
        normalApi.findShopDetail(id)
                .bindMain(this)
                .normalSub {
                    val data = it.data
                    if (data != null) {
                        shopDetailBean = data

                        // Each header is removed and then appended. After a refresh the order is
                        // detail, then live or notice, then tag, and no header appears twice.
                        adapter.removeHeaderView(view_store_detail)
                        adapter.addHeaderView(view_store_detail)
                        view_store_detail.findViewById<TextView>(R.id.tv_name).text = data.title
                        view_store_detail.findViewById<ImageView>(R.id.iv_icon).load(act, data.cover, userCommonOptions)
                        //保证金
                        view_store_detail.findViewById<TextView>(R.id.tv_melt).text = data.deposit
                        //收藏量
                        view_store_detail.findViewById<TextView>(R.id.tv_fans).text = data.collect
                        //服务分
                        view_store_detail.findViewById<TextView>(R.id.tv_service_credit).text = data.service_credit
                        //认证信息
                        view_store_detail.findViewById<RTextView>(R.id.tv_authentication).text = data.authentication
                        // The promise badge is hidden when sufficient_deposit_money is 0.
                        if (data.sufficient_deposit_money == 0) {
                            view_store_detail.findViewById<View>(R.id.tv_promise).gone()
                        }
                        view_store_detail.findViewById<TextView>(R.id.tv_detail).text = data.desc
                        view_store_detail.findViewById<View>(R.id.tv_chat).setLoginSingClick {
                            // The store id is passed as both arguments to the chat screen.
                            IMBiz.startChatAct(act as AppCompatActivity, id, id)
                        }
                        view_store_detail.findViewById<View>(R.id.tv_attention).setLoginSingClick {
                            collectionStore()
                        }
                        view_store_detail.findViewById<View>(R.id.tv_attention2).setLoginSingClick {
                            unCollectionStore()
                        }
                        view_store_detail.findViewById<View>(R.id.edit_detail).setSingClick {
                            HomeIntroducedAct.start(act)
                        }

                        view_store_detail.findViewById<View>(R.id.ll_store_level).setSingClick {
                            StoreGrowthActivity.start(this)
                        }
                        // This syncs the follow buttons with the server flag before any user
                        // action.
                        setCollectionState(data.is_collected)
                        //店铺等级
                        StoreBiz.setStoreLevel_v184(view_store_detail.findViewById<TextView>(R.id.iv_store_level), data.level)
                        // On the viewer's own store, the fans row is hidden and the edit entry is
                        // shown.
                        if (UserBiz.storeId == id) {//是自己
                            view_store_detail.findViewById<View>(R.id.rl_state_fans).gone()
                            view_store_detail.findViewById<View>(R.id.edit_detail).show()
                            // If the viewer's own store is banned, the ban dialog closes the
                            // activity when dismissed. A banned store of someone else shows a
                            // dialog but keeps the page open.
                            if (data.is_ban) {//是自己 并且被封了
                                StoreBanDia.newInstance(data.ban)
                                        .show(supportFragmentManager)
                                        .setDismissListener {
                                            finish()
                                        }
                            }

                        } else if (data.is_ban) {//不是自己 并且被封了
                            StoreBanDia2.newInstance()
                                    .show(supportFragmentManager)
                        }
                        // The share payload is refreshed on every detail load. Its description is
                        // a fixed text.
                        share_data.let {
                            it.image = data.cover
                            it.title = data.title
                            it.url = data.share_url
                            it.share_path = data.share_path
                            it.desc = "发现一家小店，各种古玩真不少"
                        }

                        // Both the live and notice headers are removed first. At most one is
                        // re-added, depending on live_status. With no room_info, neither shows.
                        adapter.removeHeaderView(view_store_live)
                        adapter.removeHeaderView(view_store_notice)
                        data.room_info?.also { room_info ->
                            //开播中 且不是自己
                            if (room_info.live_status == 1 && UserBiz.storeId != id) {
                                adapter.addHeaderView(view_store_live)
                                // The list id is resolved from the IM UI kit's R class rather than
                                // the app's.
                                view_store_live.findViewById<RecyclerView>(com.tencent.qcloud.tim.uikit.R.id.rv).apply {
                                    msgRv = this
                                    layoutManager = LinearLayoutManager(act)
                                    addItemDecoration(TSpaceItemDecoration().setVerticalSpaceDp(3))
                                    adapter = msgAdapter
                                }

                                view_store_live.findViewById<ImageView>(R.id.iv_cover).load(act, room_info.cover_url)
                                view_store_live.findViewById<TextView>(R.id.tv_title).text = room_info.title
                                view_store_live.findViewById<TextView>(R.id.visit_num).text = "${room_info.visit_num}观看"
                                view_store_live.findViewById<View>(R.id.rl_msg).setSingClick {
                                    AbsPlayAct.startPlaySlideAct(act, room_info.live_room_id)
                                }
                                view_store_live.setSingClick {
                                    AbsPlayAct.startPlaySlideAct(act, room_info.live_room_id)
                                }
                                //进群
                                mid = room_info.im_group_id
                                // The group id is saved so onDestroy can leave the group. The
                                // listener is removed before it is added, so repeated refreshes
                                // leave a single registration.
                                IMBiz.joinGroup(room_info.im_group_id)
                                TIMManager.getInstance().removeMessageListener(this@StoreHomeAct)
                                TIMManager.getInstance().addMessageListener(this@StoreHomeAct)
                                // Chat history replaces whatever msgAdapter already
                                // holds.
                                normalApi.chatHistory(room_info.live_room_id).bindMain(this@StoreHomeAct).normalSub {
                                    // Each history entry is mapped to a chat line. A null history
                                    // list gives an empty list.
                                    val temp = mutableListOf<LiveMsgBean>()
                                    it.data?.forEach { bean ->
                                        temp.add(LiveMsgBean(bean.message, bean.nickname, bean.head_portrait, bean.member_id))
                                    }
                                    msgAdapter.setList(temp)
                                }

                            } else if (room_info.live_status == 2) {//预告中
                                // This is status 2, a scheduled live. The notice header shows the
                                // title, the cover and a countdown to start_time.
                                adapter.addHeaderView(view_store_notice)
                                view_store_notice.findViewById<TextView>(R.id.tv_title).text = room_info.title
                                view_store_notice.findViewById<ImageView>(R.id.iv_cover).load(act, room_info.cover_url)
                                view_store_notice.setSingClick {
                                    NoticeAct.start(act, room_info.live_room_id)
                                }
                                val tv_day = view_store_notice.findViewById<TextView>(R.id.tv_day)
                                // Each refresh stops the old timer and makes a new one with the
                                // remaining duration. Seconds become milliseconds, e.g. start_time
                                // 90 s after lastServerTime gives 90000 ms.
                                countDownTimer?.cancel()
                                countDownTimer = TCountDownTimer.newInstance(act, room_info.start_time * 1000L - DateUtil.lastServerTime * 1000L)
                                countDownTimer?.setCountDownLis {
                                    // The tick value is converted from milliseconds to seconds.
                                    // Days times 24 are added to hours, so 2 days and 5 hours
                                    // shows 53.
                                    val map = DateUtil.secondToTimeMap(it / 1000)
                                    RxTextTool
                                            .getBuilder((map["day"]!! * 24 + map["hour"]!!).toString().fill0(2))
                                            .setTextColor(getcolor(R.color.c_bb1e0a))
                                            .append("时").setTextColor(getcolor(R.color.c_333))
                                            .append("" + map["minute"]!!.fill0(2)).setTextColor(getcolor(R.color.c_bb1e0a))
                                            .append("分").setTextColor(getcolor(R.color.c_333))
                                            .append("" + map["second"]!!.fill0(2)).setTextColor(getcolor(R.color.c_bb1e0a))
                                            .append("秒").setTextColor(getcolor(R.color.c_333))
                                            .into(tv_day)
                                }
                                countDownTimer?.start()

                                // The CountdownView may be absent from the layout, hence the null
                                // check. It also takes milliseconds, so 90 seconds left becomes
                                // 90000.
                                val cv = view_store_notice.findViewById<CountdownView>(R.id.cv)
                                if (cv != null) {
                                    cv.start((room_info.start_time - DateUtil.lastServerTime) * 1000)
                                    // When the countdown ends, loadListData runs again. With page
                                    // at 1, this reloads the detail, so the header can switch to
                                    // live.
                                    cv.setOnCountdownEndListener {
                                        //倒计时结束 刷新
                                        loadListData()
                                    }
                                }
                            }
                        }
                        // The tag header is appended last. Goods load only after a non-null detail
                        // response, so the list never appears without headers.
                        adapter.removeHeaderView(view_store_tag)
                        adapter.addHeaderView(view_store_tag)
                        loadGoods()
                    }
                }
    }

    /**
     * This requests one page of goods for the store. The page number advances only when a
     * non-empty list comes back.
     */
    fun loadGoods() {
        normalApi.storeHemoGoods(id, page).bindMain(this)
                .normalSub {
                    val list = it.data
                    // This is the refresh path, taken on page 1 with an empty lastId. For example,
                    // 20 items replace the list and move page to 2, so the next load-more requests
                    // page 2. An empty result marks no more data.
                    if (page == 1 && lastId.isEmpty()) {
                        if (list?.isEmpty() == false) {
                            page += 1
                            showContent()
                            srl?.setNoMoreData(false)
                        } else {
                            srl?.setNoMoreData(true)
                        }
                        adapter.setList(list)
                        srl?.finishRefresh(true)
                    } else {
                        // On a load-more, the results are appended to the list. An empty page
                        // stops further loading but keeps the existing items.
                        if (list?.isEmpty() == false) {
                            page += 1
                            srl?.setNoMoreData(false)
                            adapter.addData(list)
                        } else {
                            srl?.setNoMoreData(true)
                        }
                        srl?.finishLoadMore(true)
                    }
                    // When load-more is disabled, page and lastId are reset, so every call takes
                    // the refresh path.
                    if (!enableloadMore) {
                        page = 1
                        lastId = ""
                    }
                }
    }

    /**
     * This keeps the bean's flag, the chat button's selected state and the two follow buttons
     * consistent. tv_attention follows the store and tv_attention2 unfollows it, and exactly one
     * of them is visible.
     */
    private fun setCollectionState(is_collection: Boolean) {
        shopDetailBean?.is_collected = is_collection
        view_store_detail.findViewById<RTextView>(R.id.tv_chat).isSelected = is_collection
        if (is_collection) {
            view_store_detail.findViewById<View>(R.id.tv_attention).gone()
            view_store_detail.findViewById<View>(R.id.tv_attention2).show()
        } else {
            view_store_detail.findViewById<View>(R.id.tv_attention).show()
            view_store_detail.findViewById<View>(R.id.tv_attention2).gone()
        }
    }

    /**
     * On success, the page shows a toast, flips the UI to followed and posts true on
     * "collect_shop". Nothing changes when the request does not succeed.
     */
    fun collectionStore() {
        normalApi.collectionStore(id)
                .bindMain(this)
                .normalSub {
                    ToastUtil.normal("关注成功")
                    setCollectionState(true)
                    LiveEventBus.get<Any>("collect_shop").post(true)
                }
    }


    /**
     * This mirrors collectionStore but calls unCollectionStore2 and posts false on "collect_shop".
     */
    fun unCollectionStore() {
        normalApi.unCollectionStore2(id)
                .bindMain(this)
                .normalSub {
                    ToastUtil.normal("取消关注")
                    setCollectionState(false)
                    LiveEventBus.get<Any>("collect_shop").post(false)
                }
    }

    /**
     * Each message may hold several elements, and each is handled on its own. Text elements carry
     * JSON with &quot; escaped. Custom group system elements carry UTF-8 JSON in userData. A parse
     * failure is logged and skipped, so the remaining elements still run.
     */
    override fun onNewMessages(msgs: MutableList<TIMMessage>): Boolean {
        msgs.forEach {
            if (it.elementCount > 0) {
                var i = 0
                while (i < it.elementCount) {
                    val element = it.getElement(i)
                    if (element.type == TIMElemType.Text) {
                        try {
                            // Quote entities are turned back into double quotes before Gson parses
                            // the text.
                            val json = (element as TIMTextElem).text.toString().replace("&quot;", "\"")
                            YLog.t("IMBiz").d(json)
                            val bean = GsonUtil.toBean(json, LiveIMMsgBean::class.java)
                            val msg = LiveMsgBean(bean.data.show_message, bean.data.nick_name, bean.data.headimg, bean.data.user_id)
                            msgAdapter.addData(msg)
                            // After each appended line, the list scrolls to the last message.
                            msgRv.smoothScrollToPosition(msgAdapter.data.size - 1)
                        } catch (e: Exception) {
                            YLog2.e(e.message!!)
                        }
                    } else if (element.type == TIMElemType.GroupSystem) {
                        // Only the custom-info subtype is parsed. Other group system events are
                        // ignored.
                        if ((element as TIMGroupSystemElem).subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            try {
                                val json = String(element.userData, Charset.forName("UTF-8"))
                                YLog.t("IMBiz").d(json)
                                val bean = GsonUtil.toBean(json, LiveIMMsgBean::class.java)
                                // The outer room_id is copied onto the nested message before it is
                                // rendered.
                                showRvMsg(bean.data.url, bean.data.message.apply {
                                    room_id = bean.data.room_id
                                })
                            } catch (e: Exception) {
                                YLog2.e(e.message!!)
                            }
                        }
                    }
                    i++
                }
            }
        }
        return false
    }


    /**
     * This turns an event url into a chat line through two independent if-chains. A bid is shown
     * only when create_from is 2. Urls that match neither chain add nothing.
     */
    fun showRvMsg(url: String, message: LiveIMMsgBean.Message) {
        //拍卖
        if (url == MsgConst.AUCTION_BID_PRICE && message.create_from == 2) {
            addDataRefresh(LiveMsgBean(message.nickname, "出价了" + message.current_price + "元", R.drawable.msg_auction1))
        } else if (url == MsgConst.AUCTION_FINISH) {
            addDataRefresh(LiveMsgBean(message.nickname, "以" + message.current_price + "元中拍", R.drawable.msg_auction1))
        }


        //分享、进入、关注
        if (url == MsgConst.LIVE_ROOM_SHARE || url == MsgConst.ENTRY_ROOM_STEAMER_INFO || url == MsgConst.LIVE_ROOM_FOLLOW_STEAMER_INFO) {
            addDataRefresh(LiveMsgBean(message.nickname, message.show_message))

        } else if (url == MsgConst.LIVE_ROOM_GOODS_ADDORDER_INFO) {
            //下单
            addDataRefresh(LiveMsgBean(message.nickname, message.show_message, R.drawable.live_msg1))

        } else if (url == MsgConst.LIVE_PAY) {
            //支付
            addDataRefresh(LiveMsgBean(message.nickname, "已付款", R.drawable.live_msg3))

        } else if (url == MsgConst.LIVE_ROOM_GOODS_ADDCAR_INFO) {
            //加购
            addDataRefresh(LiveMsgBean(message.nickname + message.show_message))
        }
    }

    /**
     * This appends one line and scrolls to the new last position, itemCount minus 1.
     */
    private fun addDataRefresh(msgBean: LiveMsgBean) {
        msgAdapter.addData(msgBean)
        msgRv.smoothScrollToPosition(msgAdapter.itemCount - 1)
    }

    /**
     * This unregisters the IM listener and leaves the group only if one was joined, which is when
     * mid is non-empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        TIMManager.getInstance().removeMessageListener(this)
        if (mid.isNotEmpty()) {
            IMBiz.outGroup(mid)
        }
    }
}
