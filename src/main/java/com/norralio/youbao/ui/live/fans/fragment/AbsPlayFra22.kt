/*
 * Backs one live-room page: it reads a LiveBean from its arguments into a PlayLiveVM, fetches
 * fresh room info, fills the merchant header and tracks follow state. initView must run before
 * firstShowLoadData and any click, since it creates vm and absPlayAct. vm.isFollow2 is the single
 * follow flag: the room fetch, the follow button and the anchor card dialog all write it. Its
 * observer then shows or hides the follow button. Subclasses supply loadRoomDataFinish to act once
 * the header is filled.
 */
package com.norralio.youbao.ui.live.fans.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.gone
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.load
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.getViewModel
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RRelativeLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.live.fans.dialog.AnchorCardDia
import com.norralio.youbao.ui.live.fans.dialog.LiveFansGoodsDia
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM
import com.norralio.youbao.widget.DriftView
import io.reactivex.disposables.Disposable

 abstract class AbsPlayFra22 :BaseFragment() {
    lateinit var absPlayAct: AbsPlayAct

    lateinit var vm: PlayLiveVM


    var dowmLikesubscribe: Disposable? = null

    /**
     * Set from the ChangeDefinition event: 0, 1 and 2 are stored as they are, 3 is stored as 30,
     * and any other value leaves the current one unchanged.
     */
    var currentDefinition = 1

    companion object {
        val DATA = "data"


        @JvmStatic
        fun newPlayLiveFra22(data: LiveBean): PlayLiveFra2 = PlayLiveFra2().apply {
            arguments = Bundle().also {
                IntentUtil.fillBundleArguments(it, arrayOf<Pair<String, Any?>>(DATA to data))
            }
        }
    }


    override fun initView() {
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
        // The !! throws if the argument is missing. This value is later replaced by the fetched
        // room data.
        vm.liveData = getSerializableArgument<LiveBean>(DATA)!!

        // Throws ClassCastException if the host activity is not an AbsPlayAct.
        absPlayAct = act as AbsPlayAct
        setClick()
    }

    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadRoomData()
        LiveEventBus.get("ChangeDefinition", Int::class.java).observe(this, Observer {
            // Only the page whose vm.getSelfPosition() equals the activity's current position
            // reacts, so other pages ignore the event.
            if (absPlayAct.mCurrentPosition == vm.getSelfPosition()) {
                when (it) {

                    0 -> {
                        currentDefinition = 0

                    }

                    1 -> {
                        currentDefinition = 1
                    }


                    2 -> {
                        currentDefinition = 2

                    }

                    3 -> {
                        currentDefinition = 30

                    }
                }
            }

        })

        vm.isFollow2.observe(this, Observer {
            vm.liveData.shop_collect_status =it
            // The button is hidden while following and also when the anchor is the logged-in user,
            // who cannot follow themselves.
            if(it || vm.anchorID==UserBiz.userId){
                view?.findViewById<View>(R.id.tv_follow)!!.gone()
            }else{
                view?.findViewById<View>(R.id.tv_follow)!!.show()
            }


        })

    }

    fun loadRoomData() {
        normalApi.getLiveRoomInfo(vm.streamId)
            .bindMain(this).normalSub({
                it.data?.let { data ->
                    vm.liveData = data
                    // The join is recorded, with joinTime in seconds, only when the activity's
                    // current position is 0.
                    if(absPlayAct.mCurrentPosition==0){
                        vm.joinTime = DateUtil.getCurrentSecond()
                        RecordBiz.joinRoom(
                            data.visit_num.toString(),
                            data.merchant_id,
                            data.merchant.title,
                            data.title,
                            UserBiz.userLevel.toString(),
                            data.cate_title
                        )
                    }

                    // Setting this value triggers the observer in firstShowLoadData, which writes
                    // the flag back into liveData and toggles the follow button.
                    vm.isFollow2.value = vm.liveData.shop_collect_status
                    view?.findViewById<ImageView>(R.id.iv_header).load(context,vm.liveData.merchant.logo,userCommonOptions)
                    view?.findViewById<TextView>(R.id.tv_name)!!.text=vm.liveData.merchant.title
                    view?.findViewById<TextView>(R.id.tv_watch_no)!!.text=LiveBiz.getLookLiveNo(vm.liveData.visit_num)+"人观看"
                    view?.findViewById<TextView>(R.id.tv_fans_num)!!.text=vm.liveData. merchant_collect_num.toString() + "关注"
                    // Runs only when the response carries data, after every header view is set.
                    loadRoomDataFinish()
                }
            })
    }

    protected open fun setClick() {
        view?.findViewById<View>(R.id.tv_follow)!!.setSingClick {
            // Requires isFollow2 to hold a value, which loadRoomData provides. The current value
            // decides between the unfollow and follow calls.
            if (vm.isFollow2.value!!) {
                normalApi.unCollectionStore2(vm.anchorID).bindMain(this@AbsPlayFra22).normalSub(onFollowAnchor, showProgress1000 = true)
            } else {
                normalApi.collectionStore(vm.anchorID).bindMain(this@AbsPlayFra22).normalSub(onFollowAnchor, showProgress1000 = true)
            }
        }

        view?.findViewById<LinearLayout>(R.id.ll_live_baby2)?.setSingClick {
            LiveFansGoodsDia.newInstance(vm.anchorID).show(fragmentManager)
        }

        view?.findViewById<RRelativeLayout>(R.id.rl_top)?.setSingClick {
            if (vm.anchorID == UserBiz.userId) {
                return@setSingClick
            }
            //商家 详情
            AnchorCardDia.newInstance(vm.liveData.merchant_id,vm.isFollow2.value!!)
                    .setFollowLis {
                        vm.isFollow2.value = it
                    }.show(fragmentManager)
        }
    }

    /**
     * Flips the local flag after a successful call without reading the response body, then shows a
     * matching toast.
     */
    protected val onFollowAnchor: (ResWrapper<out Any>) -> Unit = {
        vm.isFollow2.value = !vm.isFollow2.value!!
        if (vm.isFollow2.value!!)
            ToastUtil.success("关注成功")
        else
            ToastUtil.success("取消关注成功")

    }

    override fun onInvisible() {
        super.onInvisible()
        // Clears the activity's shared queue whenever this page stops being visible.
        absPlayAct.libeTypeMagBeanQueue.clear()


    }

    /**
     * Called after loadRoomData has filled the header views.
     */
    abstract fun  loadRoomDataFinish()


    override fun onDestroyView() {

        // Cancels the animation view while it can still be found, before super.onDestroyView runs.
        view?.findViewById<DriftView>(R.id.dv_live_givefive)?.let {
            it.cancel()
        }

        super.onDestroyView()
    }


}
