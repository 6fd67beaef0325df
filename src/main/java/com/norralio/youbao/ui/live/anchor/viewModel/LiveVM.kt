/*
 * Holds the anchor's live-room state: a snapshot bitmap as LiveData, the room's LiveBean, and
 * goods split into auction, one-price and hidden lists. The stream and group ids are read through
 * to liveData on every access.
 */
package com.norralio.youbao.ui.live.anchor.viewModel

import a.tlib.base.BaseVM

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgBean

class LiveVM(app: Application) : BaseVM(app) {

    val snapshotImg = MutableLiveData<Bitmap>()
    lateinit var liveData: LiveBean
    var clickUserData= LiveMsgBean()
    /**
     * Throws if read before liveData has been assigned, because liveData is lateinit. The same
     * applies to groupID.
     */
    val streamId get() = liveData.live_room_id
    val groupID get() = liveData.im_group_id
    var auctionGoods:MutableList<ProductListBean> = ArrayList()
    var onePriceGoods:MutableList<ProductListBean> = ArrayList()
    var hideGoods:List<ProductListBean> = ArrayList()
    var praise=0
    var animapraise=0
    var dowmLikeItem=0
}
