/*
 * Shows a swipeable list of live rooms in which one Tencent live player is shared by all pages of
 * a ViewPager; each page is a PlayLiveView for one LiveBean from the view model's list. loadData
 * fills that list from the room-list API, first with the intent's stream id and later, when the
 * user pulls up on the last page, with the last room's id. When a page is selected, the player
 * stops and the page being left shows its cover. The new page's video view then becomes the render
 * target, and LiveBiz gets the current room id and play URL. Lifecycle callbacks pause, resume and
 * release the player.
 */
package com.norralio.youbao.ui.live.fans.activity

import a.tlib.logger.YLog
import a.tlib.utils.DateUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.live.fans.fragment.PlayLiveView
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM
import kotlinx.android.synthetic.main.act_play_slide.*

class PlaySlideAct : AbsPlayAct() {
    override var layoutId = R.layout.act_play_slide
    lateinit var vm: PlayLiveVM

    var streamId = ""
    var playLiveView: PlayLiveView? = null
    lateinit var livePlayer: V2TXLivePlayerImpl
    lateinit var adapter: PlayLivePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        streamId = getStringExtra(STREAMID)
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
        livePlayer = V2TXLivePlayerImpl(this)
        livePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
        livePlayer.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        // The adapter gets the same list object that loadData appends to, so new rooms appear
        // after notifyDataSetChanged.
        adapter = PlayLivePagerAdapter(vm.liveDataList)
        // Both pull actions start disabled; the page transformer switches load-more on only while
        // the last room is shown.
        srl.setEnableRefresh(false)
        srl.setEnableLoadMore(false)
        srl.setOnLoadMoreListener { refreshLayout->
            loadData(vm.liveDataList.last().live_room_id, true)
        }
        // Pages are only created after this delay, so playback of the first room in
        // instantiateItem starts then.
        vp2.postDelayed({
            vp2.adapter = adapter
        },500)
        vp2.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                livePlayer?.stopPlay()
                // Tags equal page positions, and mCurrentPosition still holds the old index here,
                // so this finds the page being left.
                playLiveView = vp2.findViewWithTag(mCurrentPosition)
                playLiveView?.showCover()
                mCurrentPosition = position
                LiveEventBus.get<Int>("CreatePositionEvent").post(mCurrentPosition)
                if (vm.liveDataList.isNotEmpty()) {
                    LiveBiz.roomId = vm.liveDataList[mCurrentPosition].live_room_id
                    LiveBiz.playUrl = vm.liveDataList[mCurrentPosition].url
                }
                // mCurrentPosition is now updated, so this second lookup finds the newly selected
                // page.
                playLiveView = vp2.findViewWithTag(mCurrentPosition)
                // The lookup matches the pos field written in instantiateItem, so a room whose
                // page was never created gives null and nothing plays.
                val bean: LiveBean? =
                    adapter.findPlayerInfo(mCurrentPosition)
                if (bean != null) {
                    livePlayer.setRenderView(playLiveView!!.getVideoView())
                    livePlayer.startPlay(bean.url)
                    // The page's own play() runs 200 ms after the player has started the stream.
                    playLiveView?.postDelayed(
                        { playLiveView?.play() }
                        , 200)
                }
                YLog.d("onPageSelected---$mCurrentPosition")
            }
        })
        // Position 0.0f means a page has settled fully in view. With 5 rooms, load-more is enabled
        // only at index 4.
        vp2.setPageTransformer(false) { page, position ->
            if (position == 0.0f) {
                srl.setEnableLoadMore(
                    if (mCurrentPosition != vm.liveDataList.size - 1) false else true)
                val bean = vm.liveDataList[mCurrentPosition]
                LiveBiz.roomId = bean.live_room_id
                LiveBiz.playUrl = bean.url
                LiveBiz.cacheLiveBean = bean
                YLog.d("playLiveView---$mCurrentPosition")
            }
        }
        loadData(streamId)
        LiveEventBus.get<Int>("CreatePositionEvent").post(0)
    }

    // Builds a new PlayLiveView for each page and does not reuse them; the tag and pos both record
    // the page index.
    inner class PlayLivePagerAdapter(val list: List<LiveBean>)  : PagerAdapter() {

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Searches by the stored pos rather than the list index.
         */
        fun findPlayerInfo(position: Int): LiveBean? {
            for ((index, value) in list.withIndex()) {
                if (list[index].pos == position) {
                    return value
                }
            }
            return null
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val liveView = PlayLiveView(container.context)
            val liveBean = list[position]
            liveView.tag = position
            liveView.init(list[position])
            // Playback for the first room starts here while the view is still at index 0; later
            // rooms start in onPageSelected.
            if (position == 0 && mCurrentPosition == 0) {
                livePlayer.setRenderView(liveView.getVideoView())
                liveView.play()
                playLiveView = liveView
                livePlayer.startPlay(liveBean.url)
            }
            // This makes the item findable by findPlayerInfo.
            liveBean.pos = position //写入位置
            container.addView(liveView)
            return liveView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the view; the shared player keeps playing whatever it last started.
            container.removeView(`object` as View)
        }
    }


    private fun loadData(streamId: String, isLoadMore: Boolean = false) {
        normalApi.getLiveRoomList2(streamId).bindMain(this).normalSub({
            // On load-more, the first item is dropped. If the response had a single room, the list
            // becomes empty and the layout is marked as having no more data.
            if (isLoadMore){
                // The first item of a load-more page repeats the last loaded room
                if (it.data!!.size >=1){
                    it.data!!.removeAt(0)
                }
                if (it.data.isNullOrEmpty()){
                    srl?.setNoMoreData(true)
                }else{
                    vm.liveDataList.addAll(it.data!!)
                    adapter.notifyDataSetChanged()
                }
            }else{
                vm.liveDataList.addAll(it.data!!)
                adapter.notifyDataSetChanged()
            }
        }, {}, {
            srl?.finishLoadMore()
            srl?.finishRefresh()
        })
    }

    override fun initView() {

    }

    // Forwards to whichever page last became current.
    override fun handlePortraitScreen() {
        playLiveView?.handlePortraitScreen()
    }

    // Resumes both the page and the shared player's video and audio, which onStop paused.
    override fun onResume() {
        super.onResume()
        playLiveView?.onResume()
        livePlayer?.resumeVideo()
        livePlayer?.resumeAudio()
    }

    override fun changeAuthorPicture(roomId: String, cover: String) {
    }

    // Restarts the stream of the current room, found through its pos.
    override fun againPlayLive() {
        val bean: LiveBean? =
            adapter.findPlayerInfo(mCurrentPosition)
        if (bean != null) {
            livePlayer?.startPlay(bean.url)
            livePlayer?.resumeVideo()
        }
    }

    override fun onStop() {
        livePlayer?.pauseVideo()
        livePlayer?.pauseAudio()
        super.onStop()
    }

    // The time in the room is the current second minus vm.joinTime, so joining at 940 and leaving
    // at 1000 records 60. Any exception from recording or releasing is caught, so super.onDestroy
    // still runs.
    override fun onDestroy() {
        try {
            RecordBiz.outRoom(
                vm.liveData.live_room_id,
                vm.liveData.title,
                vm.liveData.merchant_id,
                vm.liveData.merchant.title,
                DateUtil.getCurrentSecond() - vm.joinTime,
                vm.liveData.cate_title
            )
            livePlayer.stopPlay()
            playLiveView?.onDestroy()
            playLiveView = null
            vm.liveDataList.clear()
        }catch (e: Exception){

        }
        super.onDestroy()
    }

}
