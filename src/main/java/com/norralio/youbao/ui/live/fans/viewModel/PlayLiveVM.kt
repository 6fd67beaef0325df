/*
 * Holds the state of one live viewing session: viewer, praise and role counters, the initial
 * LiveBean, a list of LiveBean items, and an insertion-ordered map of ended rooms keyed by string.
 */
package com.norralio.youbao.ui.live.fans.viewModel

import a.tlib.base.BaseVM
import a.tlib.utils.DateUtil

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.norralio.youbao.bean.LiveBean

import java.util.LinkedHashMap

class PlayLiveVM(app: Application) : BaseVM(app) {


    /**
     * Captured once, when the view model is created, from DateUtil.getCurrentSecond().
     */
    var joinTime = DateUtil.getCurrentSecond()

    var liveMember_num: Int = 0 //观看人数
    var praise: Int = 0 //点赞的总数
    var userType: Int = 0 //用户角色类型
    var gradetype: Int = 0 //获取用户等级
    private var selfPosition: Int = 0 //设置自身数据的当前下标
    /**
     * This getter, like those of streamId and im_group_id, ignores its backing field and reads
     * liveData, so all three throw until liveData is assigned.
     */
    var anchorID: String = ""
        get() = liveData.merchant_id
    var streamId: String = ""
        get() = liveData.live_room_id
    var isFollow2 = MutableLiveData<Boolean>(true) //是否关注
    var im_group_id: String = ""
        get() = liveData.im_group_id  //聊天室id
    var animapraise: Int = 0 //直播没停前 同一个用户点赞动画的最后一次时间
    var dowmLikeItem: Int = 0 //长按点赞的次数 两个角标

    lateinit var liveData: LiveBean//初始数据

    val liveDataList: MutableList<LiveBean> = ArrayList<LiveBean>()//列表数据
    val liveFinishMap: MutableMap<String, LiveBean> by lazy {
        LinkedHashMap<String, LiveBean>()
    }//直播结束的房间数据

    fun getSelfPosition(): Int {
        return liveData.pos
    }

    fun setSelfPosition(value: Int) {
        selfPosition = value
    }
}
