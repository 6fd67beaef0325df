/*
 * Holds the form state for creating a live session. It keeps the merchant's live info and chosen
 * address as plain nullable fields, and the notice time text and product selections as observable
 * LiveData. A day, hour and minute picker position is set from the clock.
 */
package com.norralio.youbao.ui.live.anchor.viewModel

import a.tlib.base.BaseVM
import a.tlib.utils.DateUtil

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.norralio.youbao.bean.CitySelectResultBean
import com.norralio.youbao.bean.MerchantLiveInfoBean
import com.norralio.youbao.bean.ProductListBean

class CreateLiveVM(app: Application) : BaseVM(app) {

    var merchantLiveBean: MerchantLiveInfoBean? = null
    var noticeTimeStr=MutableLiveData<String>("")
    /**
     * Starts as an empty list rather than null. Changing the list in place does not notify
     * observers; only setting a new value does.
     */
    var selectGoodsList=MutableLiveData<MutableList<ProductListBean>>(ArrayList())
    var createGoodsBean=MutableLiveData<ProductListBean>()
    var addressData:CitySelectResultBean?=null
    var currentDay: Int = 0
    /**
     * The hour and minute are read once, when the view model is constructed. They do not follow
     * the clock afterwards.
     */
    var currentHour: Int = DateUtil.getCurrentHour()
    var currentMinute: Int = DateUtil.getCurrentMinute()
}
