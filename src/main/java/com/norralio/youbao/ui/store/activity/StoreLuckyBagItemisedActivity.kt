/*
 * Lists the merchant's lucky-bag fund records. It pages MerchantLuckyBagMoneyBean rows from
 * getMerchantLuckyBagHistory into StoreLuckyBagItemisedAdapter, and tapping a row shows that
 * record's remark in a toast. The screen reuses the activity_store_commission layout and sets its
 * own vertical LinearLayoutManager before requesting the first page.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MerchantLuckyBagMoneyBean
import com.norralio.youbao.ui.store.adapter.StoreLuckyBagItemisedAdapter

class StoreLuckyBagItemisedActivity :BaseRVAct<MerchantLuckyBagMoneyBean,StoreLuckyBagItemisedAdapter>(){

    companion object{
        @JvmStatic
        fun  start(act:Activity){
            act.startActivity(IntentUtil.createIntent(act, StoreLuckyBagItemisedActivity::class.java, arrayOf()))
        }
    }

    override var adapter: StoreLuckyBagItemisedAdapter = StoreLuckyBagItemisedAdapter(arrayListOf())
    override var layoutId: Int = R.layout.activity_store_commission

    override fun onViewInited() {
        setTitle("资金记录")
        rv.layoutManager=LinearLayoutManager(this)
        // A whole-row click casts the tapped row to MerchantLuckyBagMoneyBean. Its remark is shown
        // after a fixed prefix in a toast with the bg_toast background.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as MerchantLuckyBagMoneyBean
            ToastUtil.normal("详情：${data.remark}", R.drawable.bg_toast)
        }
        // The first page is requested directly from onViewInited, after the layout manager and
        // click listener are in place.
        loadListData()
    }

    override fun loadListData() {
        normalApi.getMerchantLuckyBagHistory(page).bindMain(this)
                .normalSub(success = {
                    if (it.data == null){
                        lv?.showEmpty()
                    }else{
                        loadSuccess(it.data?.list)
                    }
                },lv = lv,srl = srl)
    }
}
