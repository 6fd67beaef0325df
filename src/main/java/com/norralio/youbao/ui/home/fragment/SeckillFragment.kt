/*
 * A list screen of seckill products for one type, which opens the product detail screen when a row
 * or a child view inside a row is tapped. newInstance stores the type in the arguments bundle.
 * onViewInited reads it back before the first load, so every loadListData call queries normalApi
 * with that stored type.
 */
package com.norralio.youbao.ui.home.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.os.Bundle
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.SeckillListBean
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.home.adapter.SeckillAdapter

class SeckillFragment : BaseRVFra<SeckillListBean, SeckillAdapter>() {

    companion object {
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int): SeckillFragment {
            val fragment = SeckillFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(TYPE to type))
            fragment.arguments = bundle
            return fragment
        }
    }

    var type = 0
    override var layoutId = R.layout.fragment_seckill
    override var adapter = SeckillAdapter()

    override fun onViewInited() {
        adapter.setOnItemChildClickListener { adapter, view, position ->
            ProductDetailActivity.startAct(act, (adapter.data[position] as SeckillListBean).id)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.startAct(act, (adapter.data[position] as SeckillListBean).id)
        }
        // A missing arguments bundle or a missing key both leave type at 0.
        type = arguments?.getInt(TYPE) ?: 0
        loadListData()
    }

    override fun loadListData() {
        // Only type is sent, so page plays no part in this request.
        normalApi.getSeckillProductList(type)
            .bindMain(act).normalSub({
                // A successful result reaches loadSuccess only after a 500 ms delay posted on srl.
                srl?.postDelayed({
                    loadSuccess(it.data)
                }, 500)
            }, lv = lv, srl = srl)
    }
}
