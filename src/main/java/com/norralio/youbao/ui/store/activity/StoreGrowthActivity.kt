/*
 * Lists the store's levels in a one-shot list: onViewInited turns off refresh and load-more and
 * calls loadListData once. The shoplevel response goes to loadSuccess, and StoreGrowthAdapter
 * binds each item's points range and level.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ShopLevelBean

//店铺成长
class StoreGrowthActivity : BaseRVAct<ShopLevelBean, StoreGrowthActivity.StoreGrowthAdapter>(){
    override val layoutId: Int = R.layout.activity_store_growth
    override var adapter: StoreGrowthAdapter=StoreGrowthAdapter()

    override fun onViewInited() {
        setTitle("店铺等级")
        // With refresh and load-more both disabled, loadListData only runs from onViewInited.
        setEnableRefresh(false)
        setEnableLoadMore(false)

        loadListData()
    }
    /**
     * Only a success handler is passed, so nothing here reacts to a failed request.
     */
    override fun loadListData() {
        normalApi
            .shoplevel()
            .bindMain(this)
            .normalSub({loadSuccess(it.data)})
    }

    inner class StoreGrowthAdapter : BaseTAdapter<ShopLevelBean>(R.layout.item_store_growth) {
        override fun convert(holder: MyViewHolder, item: ShopLevelBean) {
            // Shows the range as min and max joined by a dash, e.g. min_integral 0 and
            // max_integral 500 gives "0-500".
            holder.setText(R.id.tv_1,item.min_integral.toString()+"-"+item.max_integral)
            holder.setText(R.id.tv_3,item.level)
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity){
            act.startActivity(
                IntentUtil.createIntent(act, StoreGrowthActivity::class.java))
        }
    }
}
