/*
 * Builds the home screen and hides each section when its request returns no data or fails. On init
 * it wires the click handlers and loads several sections through normalApi: the subject grid,
 * banners, the new-customer welfare block, the live resource and the unpaid-order check. Banner
 * data is also passed to RecommendFra, the first page in the child fragment list. A floating
 * unpaid-order image slides right while the host MainActivity reports vertical movement, and a
 * Timer-driven FloatTask brings it back one second after the finger lifts. readyPayOrderBean, set
 * by checkUnpaid, gates both that gesture handling and the image's click, and the lazily created
 * livePlayer follows the fragment's resume, stop and view-destroy callbacks.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseFragment
import a.tlib.logger.YLog
import a.tlib.utils.AppUtil
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.bannerCommonOptions
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.BannerDataInfo
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.bean.HomeBannerBean
import com.norralio.youbao.bean.HomeLiveResourceBean
import com.norralio.youbao.bean.IndexSubjectBean
import com.norralio.youbao.bean.ReadyPayOrderBean
import com.norralio.youbao.biz.BannerJumpBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.home.activity.GoodSearchActivity
import com.norralio.youbao.ui.home.adapter.IndexSubjectAdapter
import com.norralio.youbao.ui.home.adapter.MerchantRecommendProductAdapter
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import kotlinx.android.synthetic.main.fragment_home.*
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class HomeFragment : BaseFragment() {
    override var layoutId = R.layout.fragment_home

    /**
     * Only assigned in the ACTION_UP branch of orderPay. ACTION_DOWN cancels it only when upTime
     * is less than 1000 ms old, and upTime starts at 0 and is set right before each assignment, so
     * cancel never reaches an uninitialized timer.
     */
    lateinit var timer: Timer

    /**
     * Updated on every page selection.
     */
    var currentFragment = 0

    /**
     * Filled by initFragment before the pager adapter is created. Index 0 must stay a RecommendFra
     * because loadBannerInfo casts fragments[0] to it.
     */
    var fragments = mutableListOf<BaseFragment>()

    /**
     * Tab titles matched by position to the fragments list, so their order must follow
     * initFragment.
     */
    var titleList = arrayOf("推荐", "关注")

    private val indexSubjectAdapter = IndexSubjectAdapter()

    private val newCustomerRecommendAdapter = MerchantRecommendProductAdapter()

    /**
     * Stays null until checkUnpaid gets data, and the failure branch of checkUnpaid leaves the
     * last value in place.
     */
    private var readyPayOrderBean: ReadyPayOrderBean? = null

    override fun initView() {
        rv_new_customer_welfare.adapter = newCustomerRecommendAdapter
        // Two columns for the new-customer product grid.
        rv_new_customer_welfare.layoutManager = GridLayoutManager(context, 2)
        clickEvent()
        loadIndexSubject()
        loadBannerInfo()
        loadNewCustomer()
        checkUnpaid()
        // Each banner model is cast to BannerDataInfo. FIT_XY stretches the cover to the view, and
        // the same drawable serves as placeholder and error image.
        xbanner?.loadImage { _, model, view, _ ->
            val iv = view as ImageView
            iv.scaleType = ImageView.ScaleType.FIT_XY
            GlideUtil.load(act, (model as BannerDataInfo).cover, iv, RequestOptions().error(R.drawable.ic_default_banner).placeholder(R.drawable.ic_default_banner))
        }
        xbanner_big?.loadImage { _, model, view, _ ->
            val cover = (model as BannerDataInfo).cover
            GlideUtil.load(act, cover, view as ImageView, bannerCommonOptions)
        }
        // Must run before the adapter is built, because the adapter receives this list.
        initFragment()
        vp?.adapter = ViewPagerAdapter(childFragmentManager, fragments)
        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentFragment = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // With a limit of 2 and only two pages, both child fragments stay alive once created.
        vp?.setOffscreenPageLimit(2)
        stl?.setViewPager(vp, titleList)
        srl?.setEnableLoadMore(false)
        // Reloads the same sections as initView, rechecks unpaid orders and posts RefreshFragment
        // so listeners of that event can refresh as well.
        srl?.setOnRefreshListener {
            loadIndexSubject()
            loadBannerInfo()
            loadNewCustomer()
            checkUnpaid()
            LiveEventBus.get("RefreshFragment", Boolean::class.java).post(true)
        }
        // Unlike the refresh callback, the retry path neither rechecks unpaid orders nor posts
        // RefreshFragment.
        lv?.setOnRetryClickListener {
            lv.showLoading()
            loadIndexSubject()
            loadBannerInfo()
            loadNewCustomer()
        }
        // Bound to this fragment's lifecycle. It posts RecyclearScrollTop for other listeners and
        // then collapses or refreshes the header through scrollToTop.
        LiveEventBus.get("HomePageRefresh", Boolean::class.java).observe(this, androidx.lifecycle.Observer {
            LiveEventBus.get("RecyclearScrollTop", Boolean::class.java).post(true)
            scrollToTop()
        })
        orderPay()
        iv_jump_pay.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Computed once after the first layout. Example: screen width 1080, right edge
                // 1040, width 120 gives 1080 - 1040 + 60 = 100, so sliding right by 100 leaves
                // half the image on screen.
                moveDistance = AppUtil.getScreenWidth() - iv_jump_pay.right + iv_jump_pay.width / 2
                // Removed right away so the distance is not recomputed on every later layout pass.
                iv_jump_pay.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Both known jump types open the orders screen with 1. Only "auction" also posts
        // index_to_unpaid, and any other jump_type does nothing.
        iv_jump_pay.setSingClick {
            if (readyPayOrderBean != null) {
                if (readyPayOrderBean!!.jump_type == "auction") {
                    MyOrdersActivity.start(act, 1)
                    LiveEventBus.get("index_to_unpaid", Boolean::class.java).post(true)
                }
                if (readyPayOrderBean!!.jump_type == "fixed") {
                    MyOrdersActivity.start(act, 1)
                }
            }


        }
    }

    override fun onVisible() {
        super.onVisible()
        // Re-queries unpaid orders each time the fragment becomes visible, so the floating image
        // follows orders paid on other screens.
        checkUnpaid()
    }

    /**
     * Stays 0 until the global layout listener runs, so a hide before that animates by zero
     * pixels.
     */
    var moveDistance = 0
    /**
     * Records whether the last animation was a show or a hide, so orderPay starts each animation
     * only once per state change.
     */
    var isShowFloatImage = true

    /**
     * Holds the y of the previous event, not the gesture start, so movement is measured between
     * consecutive events.
     */
    var startY = 0f
    var upTime = 0L


    /**
     * run() executes on the Timer's background thread, so the view animation is posted to the UI
     * thread.
     */
    inner class FloatTask : TimerTask() {

        override fun run() {
            act.runOnUiThread {
                showFloatImage(moveDistance)
            }
        }
    }

    /**
     * View animations move only the drawing. fillAfter keeps the image at its shifted,
     * half-transparent end state until the show animation or clearAnimation replaces it.
     */
    private fun hideFloatImage(translationRight: Int) {
        isShowFloatImage = false
        val translateAnimation = TranslateAnimation(0f, translationRight.toFloat(), 0f, 0f).apply {
            duration = 300
        }
        val alphaAnimation = AlphaAnimation(1f, 0.5f).apply {
            duration = 300
        }
        val animationSet = AnimationSet(true)
        animationSet.apply {
            fillAfter = true
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
        }
        iv_jump_pay?.startAnimation(animationSet)
    }

    /**
     * Mirrors hideFloatImage, starting from the hidden offset and opacity and ending at the
     * original position, fully opaque.
     */
    private fun showFloatImage(translationRight: Int) {
        isShowFloatImage = true
        val translateAnimation = TranslateAnimation(translationRight.toFloat(), 0f, 0f, 0f).apply {
            duration = 300
        }
        val alphaAnimation = AlphaAnimation(0.5f, 1f).apply {
            duration = 300
        }
        val animationSet = AnimationSet(true)
        animationSet.apply {
            fillAfter = true
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
        }
        iv_jump_pay?.startAnimation(animationSet)
    }

    /**
     * 礼物缩放动画
     */
    private fun giftAnimation() {
        val scaleAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 600
        scaleAnimation.repeatCount = 10
        scaleAnimation.repeatMode = Animation.REVERSE
        tv_new_gift?.startAnimation(scaleAnimation)
    }


    /**
     * A successful response with null data changes nothing. Status true shows the image with the
     * count, and status false or failure hides it.
     */
    private fun checkUnpaid() {
        normalApi.findReadyPayOrder().bindMain(this).normalSub({
            it.data?.let { bean ->
                YLog.e("还没付钱aaaa${bean.status}")
                readyPayOrderBean = bean
                if (bean.status) {
                    iv_jump_pay.visibility = View.VISIBLE
                    tv_unpay_num.text = bean.num.toString() + "个待付款"
                } else {
                    // Clears any kept animation so no shifted or faded state lingers on the hidden
                    // view.
                    iv_jump_pay.clearAnimation()
                    iv_jump_pay.hide()
                }
            }
        }, {
            YLog.d("没有待付款业务")
            iv_jump_pay.clearAnimation()
            iv_jump_pay.hide()
        })
    }


    /**
     * Acts only when the app bar uses AppBarLayout.Behavior. A nonzero offset is reset to 0 to
     * expand the header, and an offset already at 0 triggers autoRefresh instead.
     */
    private fun scrollToTop() {
        val layoutParams = app_bar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior

        when (behavior) {
            is AppBarLayout.Behavior -> {
                val topAndBottomOffset = behavior.topAndBottomOffset
                if (topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                } else {
                    srl?.autoRefresh()
                }

            }
        }
    }

    private fun clickEvent() {
        ll_search?.setSingClick {
            // Fetches the search style before opening search. A success with null data throws at
            // the !! cast.
            normalApi.searchStyle().bindMain(act).normalSub({
                GoodSearchActivity.start(act, it.data!!.search)
            })

        }
        xbanner?.setOnItemClickListener { _, model, _, position ->
            (model as BannerDataInfo).let {
                // The position key is "<realCount>_<position>", for example "5_2" for the third of
                // five banners.
                RecordBiz.shenCeElementClick("首页", "banner位", "${xbanner.realCount}_${position}", it.jump_link, it.title, "MainActivity")
                BannerJumpBiz.start(act, BannerJumpBean(it.jump_type, it.jump_link, it.title))
            }

        }
        iv_advert1.setSingClick {
            (it.tag as HomeBannerBean).let {
                RecordBiz.shenCeElementClick("首页", "其他资源位", "2_1", it.jump_link, it.title, "MainActivity")
                BannerJumpBiz.start(act, BannerJumpBean(it.jump_type, it.jump_link, it.title))
            }

        }
        iv_advert2.setSingClick {
            (it.tag as HomeBannerBean).let {
                RecordBiz.shenCeElementClick("首页", "其他资源位", "2_2", it.jump_link, it.title, "MainActivity")
                BannerJumpBiz.start(act, BannerJumpBean(it.jump_type, it.jump_link, it.title))
            }

        }
        xbanner_big?.setOnItemClickListener { _, model, _, _ ->
            (model as BannerDataInfo).let {
                BannerJumpBiz.start(act, BannerJumpBean(it.jump_type, it.jump_link, it.title))
            }

        }
        indexSubjectAdapter.setOnItemClickListener { _, _, position ->
            (indexSubjectAdapter.data[position] as IndexSubjectBean).run {
                RecordBiz.shenCeElementClick("首页", "金刚位", ("${indexSubjectAdapter.data.size}_${position}"), this.jump_link, this.title, "MainActivity")
                // The literal "foot" is swapped for H5Url.footPage, and any other jump_link is
                // opened as given.
                if (this.jump_link == "foot") {
                    CommonWebActivity.startAct(act, this.title, H5Url.footPage)
                } else {
                    CommonWebActivity.startAct(act, this.title, this.jump_link)
                }

            }
        }
        ll_welfare?.setSingClick {
            RecordBiz.shenCeElementClick("首页", "其他资源位", "1_1", urlMore, "新人专享购物福利", "MainActivity")
            CommonWebActivity.startAct(act, "更多", urlMore)
        }
        // Returns false so the list still gets its touch events, but every ACTION_UP inside it
        // also fires the welfare block's click and opens urlMore.
        rv_new_customer_welfare?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                ll_welfare.performClick()
            }
            false
        }
        ll_live.setSingClick {
            // The tag is set to the whole HomeLiveResourceBean when the live section is shown.
            val liveRoomBean = it.tag as HomeLiveResourceBean
            CommonWebActivity.startAct(act, liveRoomBean.jump_link)
        }
    }

    /**
     * Runs two independent requests, banners and live resource, each with its own failure
     * handling.
     */
    private fun loadBannerInfo() {
        normalApi.homeBanner().bindMain(this).normalSub({
            it.data?.let { HomeBannerListBean ->
                view?.postDelayed({
                    (fragments[0] as RecommendFra).loadData(HomeBannerListBean)
                }, 200)
                val data = ArrayList<BannerDataInfo>()
                HomeBannerListBean.index_top?.let { banners ->
                    banners.forEach {
                        data.add(BannerDataInfo(it.cover, it.jump_link, it.jump_type, it.title))
                    }
                }
                // An empty or null index_top list hides the top banner.
                if (data.size == 0) {
                    xbanner?.gone()
                } else {
                    xbanner?.show()
                    xbanner?.setBannerData(data)
                }
                // Needs at least two small banners. With exactly one the whole row hides, and with
                // more than two only the first two are shown.
                if (HomeBannerListBean.index_banner_small.size > 1) {
                    ll_advert_short?.show()
                    iv_advert1.load(this, HomeBannerListBean.index_banner_small[0].cover)
                    iv_advert1.tag = HomeBannerListBean.index_banner_small[0]
                    iv_advert2.load(this, HomeBannerListBean.index_banner_small[1].cover)
                    iv_advert2.tag = HomeBannerListBean.index_banner_small[1]
                } else {
                    ll_advert_short?.gone()
                }
                if (HomeBannerListBean.index_banner_big.size > 0) {
                    cv_banner_big?.show()
                    val index_banner_big = ArrayList<BannerDataInfo>()
                    HomeBannerListBean.index_banner_big?.let {
                        it.forEach {
                            index_banner_big.add(BannerDataInfo(it.cover, it.jump_link, it.jump_type, it.title))
                        }
                    }
                    xbanner_big?.setBannerData(index_banner_big)
                } else {
                    cv_banner_big?.gone()
                }
            }
            if (it.data == null) {
                (fragments[0] as RecommendFra).loadData(null)
            }
        }, {
            (fragments[0] as RecommendFra).loadData(null)
        }, null, null, lv, srl)
        // Null data on success leaves the live section as it was, while a null live_room hides it.
        normalApi.homeLiveResource().bindMain(this).normalSub({
            it.data?.let { data ->
                if (data.live_room == null) {
                    ll_live.gone()
                } else {
                    var playUrl = data.live_room!!.play_url
                    val live_room = data.live_room!!
                    ll_live.show()
                    ll_live.tag = data
                    iv_live_goods.load(context, data.product?.picture, goodsCommonOptions)
                    tv_live_name.text = live_room.title
                    GlideUtil.loadGif(context, R.drawable.homegif, iv_gif)
                    tv_live_goods_name.text = data.product?.product_name
                    tv_live_goods_price.text = "¥" + data.product?.price
                    // live_type 1 plays the stream in view_video, and any other type shows the
                    // static cover with the notice instead.
                    if (live_room.live_type == 1) {

                        // Created once and reused across refreshes until onDestroyView clears it.
                        if (livePlayer == null) {
                            livePlayer = V2TXLivePlayerImpl(act)
                            livePlayer!!.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
                            livePlayer!!.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
                        }



                        livePlayer?.setRenderView(view_video)
                        // Audio is paused and video resumed, so the stream plays muted inside the
                        // card.
                        livePlayer?.pauseAudio()
                        livePlayer?.startPlay(playUrl.upd)
                        livePlayer?.resumeVideo()

                        rl_liveing.show()
                        tv_notice.gone()
                        iv_live.gone()
                    } else {
                        iv_live.load(context, live_room.cover_url)
                        rl_liveing.gone()
                        tv_notice.show()
                        iv_live.show()
                    }
                }

            }
        }, {
            ll_live.gone()
        })
    }

    /**
     * Set to null in onDestroyView after stopPlay, so a later load creates a new player for the
     * new view.
     */
    var livePlayer: V2TXLivePlayerImpl? = null

    private fun initFragment() {
        // Order matters: RecommendFra must be first and CollectFra second, matching titleList and
        // the fragments[0] casts.
        fragments.add(RecommendFra.newInstance())
        fragments.add(CollectFra.newInstance())
    }


    private fun loadIndexSubject() {
        // The adapter and a four-column grid are reattached on every call, including refresh and
        // retry.
        rv_index_subject.adapter = indexSubjectAdapter
        rv_index_subject.layoutManager = GridLayoutManager(context, 4)
        // A success with null data hides the grid, while a failure leaves it unchanged.
        normalApi.getIndexSubject().bindMain(act).normalSub({ response ->
            if (response.data == null) {
                rv_index_subject.gone()
            } else {
                rv_index_subject.show()
                response.data?.let {
                    val list = ArrayList<IndexSubjectBean>()
                    it.forEach { subject ->
                        list.add(IndexSubjectBean(subject.id, subject.title, subject.cover, subject.jump_link, subject.tip_icon))
                    }
                    indexSubjectAdapter.setList(list)
                }

            }
        })
    }

    /**
     * Empty until loadNewCustomer succeeds. The welfare click and its tracking use whatever value
     * is current.
     */
    private var urlMore = ""

    private fun loadNewCustomer() {
        normalApi.newCustomer().bindMain(this).normalSub({ res ->
            if (res.data == null) {
                ll_welfare?.gone()
            } else {
                res.data?.let {
                    tv_coupon_text.text = it.coupon_name
                    tv_coupon_price.text = ("¥" + it.coupon_money).zoomSmallFirst(0.5f)
                    ll_welfare?.show()
                    newCustomerRecommendAdapter.run {
                        product_button_text = it.product_button_text
                        setList(it.product_list)
                        notifyDataSetChanged()
                    }
                    urlMore = it.jump_link
                    cv_time?.run {
                        // end_time and timestamp are both in seconds, so the gap is scaled to
                        // milliseconds. A gap of 3600 starts a 3,600,000 ms (one hour) countdown.
                        start((it.end_time - res.timestamp) * 1000)
                        setOnCountdownEndListener {
                            // The welfare block hides itself when the countdown reaches zero.
                            ll_welfare?.gone()
                        }
                    }
                }
            }
        }, {
            ll_welfare?.gone()
        })
    }

    /**
     * Requires the host activity to be MainActivity. Its touch events drive the float image only
     * while the latest unpaid bean has status true.
     */
    private fun orderPay() {
        (act as MainActivity).setListener {
            if (readyPayOrderBean != null) {
                if (readyPayOrderBean!!.status) {
                    YLog.e("还没付钱${readyPayOrderBean!!.status}")
                    if (readyPayOrderBean!!.status) {
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // A new touch within one second of the last release cancels the
                                // pending restore, so the image stays hidden during repeated
                                // scrolling.
                                if (System.currentTimeMillis() - upTime < 1000) {
                                    timer.cancel()
                                }
                                startY = it.y
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // Movement above 10 px between two events hides a visible image.
                                if (abs(startY - it.y) > 10) {
                                    if (isShowFloatImage) {
                                        hideFloatImage(moveDistance)
                                    }
                                }
                                startY = it.y
                            }
                            MotionEvent.ACTION_UP -> {
                                if (!isShowFloatImage) {
                                    YLog.d("响应进来了")
                                    upTime = System.currentTimeMillis()
                                    // A fresh Timer is needed because a cancelled Timer cannot
                                    // schedule again. The image returns 1000 ms after release
                                    // unless cancelled by the next ACTION_DOWN.
                                    timer = Timer()
                                    timer.schedule(FloatTask(), 1_000)
                                }
                            }
                        }
                    }
                }


            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the video when the fragment resumes, which onStop paused.
        livePlayer?.resumeVideo()

    }

    override fun onStop() {
        super.onStop()
        livePlayer?.pauseVideo()
    }

    override fun onDestroyView() {
        // Stops the stream before the view, and view_video with it, is destroyed.
        livePlayer?.stopPlay()
        livePlayer = null
        super.onDestroyView()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Requests light status bar icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }
}
