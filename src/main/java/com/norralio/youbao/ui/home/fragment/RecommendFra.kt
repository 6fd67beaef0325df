/*
 * Shows the home recommendation feed in a two-column staggered grid that mixes product, live-room
 * and notice cards, with an optional banner item at the head of page 1. loadData resets the list
 * and starts paging through loadListData, which fetches a page and hands it to the base class.
 * When scrolling settles, handleAutoPlay reports exposure for product cards that are mostly on
 * screen and plays the first eligible live card in one shared, muted player. currentPlayUrl keeps
 * that player from restarting the same stream. A timer rebinds the visible cells with a payload,
 * and changes in visibility resume or stop the player.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.gone
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.show

import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.BannerDataInfo
import com.norralio.youbao.bean.HomeBannerListBean
import com.norralio.youbao.bean.HomeTrendListBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.home.adapter.HomeRecommendAdapter
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.live.fans.activity.NoticeAct

import java.util.ArrayList

class RecommendFra : BaseRVFra<HomeTrendListBean, HomeRecommendAdapter>() {


    override var layoutId: Int = R.layout.fra_recommend

    override var adapter: HomeRecommendAdapter = HomeRecommendAdapter(ArrayList())

    /**
     * One player serves every live card. handleAutoPlay moves its render view to the winning card,
     * so at most one stream shows at a time.
     */
    var livePlayer: V2TXLivePlayerImpl? = null

    override fun onViewInited() {
        setEnableRefresh(false)
        // The timer and handleAutoPlay both cast the layout manager back to this type, so changing
        // it breaks them.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Auto-play and exposure checks run only when scrolling stops, not on every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleAutoPlay(recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        clickEvent()


        // Any post on this bus key jumps the feed to the top, and the Boolean value itself is
        // ignored.
        LiveEventBus.get("RecyclearScrollTop", Boolean::class.java).observeForever {
            rv.scrollToPosition(0)
        }

        livePlayer = V2TXLivePlayerImpl(act)
        livePlayer?.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
        livePlayer?.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        // Audio is paused right after creation, so previews in the feed play silently.
        livePlayer?.pauseAudio()


        val countDownTimer = TCountDownTimer.newInstance(this)
        // On each tick the visible cells are rebound with payload 1 instead of being fully
        // redrawn. The range comes from the first span's entries: first positions [4,5] and last
        // positions [9,10] give start 4 and count 9-4+1=6.
        countDownTimer.setCountDownLis {
            val layoutManager: StaggeredGridLayoutManager =
                rv.layoutManager as StaggeredGridLayoutManager
            val firstVisibleItemPositions =
                layoutManager.findFirstVisibleItemPositions(
                    IntArray(
                        layoutManager.spanCount
                    )
                )
            val lastVisibleItemPositions =
                layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
            adapter.notifyItemRangeChanged(
                firstVisibleItemPositions[0],
                lastVisibleItemPositions[0] - firstVisibleItemPositions[0] + 1,
                1
            )
        }
        countDownTimer.start()
    }

    private fun clickEvent() {
        adapter.setOnItemClickListener { _, _, position ->
            if (position > adapter.data.size - 1) {
                return@setOnItemClickListener
            }
            val data = adapter.data[position] as HomeTrendListBean
            when (data.itemType) {
                // For a live card, the entry point is written into RecordBiz.joinRoomMap before
                // the player screen opens. The position is stored 1-based, so position 0 is
                // recorded as 1.
                2 -> {
                    (RecordBiz.joinRoomMap as MutableMap<String, Any>)["first_plate"] = "首页"
                    (RecordBiz.joinRoomMap as MutableMap<String, Any>)["second_plate"] = "推荐瀑布流"
                    (RecordBiz.joinRoomMap as MutableMap<String, Any>)["third_plate"] = position + 1
                    AbsPlayAct.startPlaySlideAct(act, data.live_room_id, data.cover_url)
                }

                1 -> {
                    RecordBiz.shenCeItemClick2(
                        data.id,
                        data.name,
                        position + 1,
                        "首页",
                        "推荐"
                    )
                    // Only is_auction equal to 0 opens the product page, and any other value opens
                    // the auction page.
                    if (data.is_auction == 0) {
                        ProductDetailActivity.startAct(act, data.id, false)
                    } else {
                        AuctionDetailAct.startAct(act, data.id)
                    }
                }

                3 -> {
                    NoticeAct.start(act, data.live_room_id)
                }
            }
        }
    }

    /**
     * Holds the stream URL the shared player shows. Empty means none, which lets the next
     * handleAutoPlay start playback.
     */
    private var currentPlayUrl = ""
    override fun loadListData() {
        // For later pages, listData is emptied so that it holds only the new page for loadSuccess.
        // On page 1 it is kept, since loadData may have put the banner item in it, and the player
        // is stopped.
        if (page != 1) {

            listData.clear()
        } else {
            currentPlayUrl = ""
            livePlayer?.stopPlay()
        }
        normalApi.homeRecommendList(page).bindMain(this).normalSub({
            lv?.showContent()
            it.data?.let { list ->
                list.forEach {
                    listData.add(it)
                }
                loadSuccess(listData)
            }
            // A null data field while items are already shown ends paging.
            if (adapter.data.size > 0 && it.data == null) {
                //没有更多数据
                srl?.setNoMoreData(true)
            }

        }, {
            // On failure the loading state is only cleared.
            lv?.showContent()
        })
    }

    private val listData = mutableListOf<HomeTrendListBean>()

    /**
     * Clears the no-more-data flag, the buffer and the adapter, then shows loading. If
     * index_product_banner has at least one entry, one item with array_type 10 is added that holds
     * them all. page is set to 1 before loadListData, so its page-1 branch keeps that banner item
     * at the head.
     */
    fun loadData(info: HomeBannerListBean?) {
        srl?.finishLoadMore()
        srl?.setNoMoreData(false)
        listData.clear()
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        lv?.showLoading()
        if (info?.index_product_banner != null && info.index_product_banner.size > 0) {
            val item = HomeTrendListBean()
            info.index_product_banner?.forEach {
                item.bannerProductList.add(BannerDataInfo(it.cover, it.jump_link, it.jump_type, it.title))
            }
            item.array_type = 10
            listData.add(item)
        }
        page = 1
        loadListData()
    }

    companion object {

        @JvmStatic
        fun newInstance() = RecommendFra()

    }

    /**
     * 循环判断哪个子View需要自动播放
     */
    private fun handleAutoPlay(rv: RecyclerView) {
        // Children are walked in attached order. Each child's tag is cast to LiveMainViewHolder,
        // so every tagged item view must carry that holder.
        val childCount = rv.childCount
        var willPlay: HomeRecommendAdapter.LiveMainViewHolder? = null
        if (childCount > 0) {
            var count = 0
            while (true) {
                val childView = rv.getChildAt(count)
                //求出在可见范围内的itemview的占比
                if (null != childView && null != childView.tag) {
                    val holder = childView.tag as HomeRecommendAdapter.LiveMainViewHolder
                    // A holder with adapter position -1, or one past the data size, throws here
                    // and becomes null, so that child is skipped.
                    val dataPosition = try {
                        adapter.data[holder.adapterPosition] as HomeTrendListBean
                    } catch (e: Exception) {
                        null
                    }
                    //商品数据
                    if (dataPosition != null && dataPosition.itemType == 1) {
                        val rect = Rect()
                        holder.iv_image!!.getLocalVisibleRect(rect)
                        // With an image height of 400, a rect with top 250 and bottom 400 has its
                        // top cut by more than half and is skipped. Top 0 with bottom 150 leaves
                        // less than half and is also skipped. Top 100 with bottom 400 is reported.
                        if (rect.top > 0 && rect.top > holder.iv_image!!.height/2 && rect.bottom == holder.iv_image!!.height
                        ) {
                            //如果南北方向超过一半不上报
                        } else if (rect.top == 0 && rect.bottom < holder.iv_image!!.height/2) {
                            //如果南北方向超过一半不上报
                        } else if (rect.top >= 0) {
                            RecordBiz.goodsLook("首页","推荐瀑布流", "", holder.absoluteAdapterPosition.toString(), dataPosition.merchant.id, dataPosition.merchant.title, dataPosition.name, dataPosition.id)
                        }
                    }
                    //直播数据
                    if (dataPosition != null && holder.view_video != null && dataPosition.itemType == 2) {
                        val iv_image = holder.iv_image
                        val rect = Rect()
                        holder.view_video!!.getLocalVisibleRect(rect)
                        // Live cards that fail the same half-visible rules, or whose top is
                        // negative, keep their cover image shown.
                        if (rect.top > 0 && rect.top > holder.view_video!!.height/2 && rect.bottom == holder.view_video!!.height
                        ) {
                            iv_image?.show()
                        } else if (rect.top == 0 && rect.bottom < holder.view_video!!.height/2) {
                            iv_image?.show()
                        } else if (rect.top < 0
                        ) {
                            //不显示播放控件
                            iv_image?.show()
                        } else {
                            // Only the first eligible live card in child order plays, and later
                            // ones keep their covers.
                            if (null == willPlay) {
                                willPlay = holder
                            } else {
                                iv_image?.show()
                            }
                        }
                    }
                }

                count++
                if (count >= childCount) {
                    break
                }
            }
        }
        if (null != willPlay) {
            if(null != willPlay!!.iv_image){
                // The winning card's cover is hidden one second later, not at once.
                willPlay!!.iv_image?.postDelayed({ willPlay!!.iv_image?.gone() }, 1000)
            }
            // The view is rebound before the URL check, so a stream with the same URL moves to the
            // winning card's view without restarting.
            livePlayer?.setRenderView(willPlay!!.view_video)
            val login = adapter.data[willPlay!!.adapterPosition] as HomeTrendListBean
            // If this stream is already playing, nothing is restarted.
            if (currentPlayUrl == login.play_url.upd) {
                return
            }
            livePlayer?.pauseAudio()

            livePlayer?.startPlay(login.play_url.upd)
            currentPlayUrl = login.play_url.upd
        }
    }


    override fun onVisible() {
        super.onVisible()
        // This resumes video only. A stream stopped by onInvisible starts again at the next
        // handleAutoPlay after a scroll.
        livePlayer?.resumeVideo()
    }

    override fun onInvisible() {
        super.onInvisible()
        livePlayer?.stopPlay()
        // Clearing the URL keeps the same-URL check from returning early, so the next
        // handleAutoPlay restarts the stream.
        currentPlayUrl = ""
    }

}
