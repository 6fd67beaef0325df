/*
 * Shows the store management screen: two grids of action tiles and a block of store statistics
 * loaded from the server. initView turns on pull-to-refresh, fills both grids with fixed
 * ActionBean entries, then requests the statistics. Each pull-down repeats only that request. Tile
 * clicks are matched on each bean's id, not its position, so the ids must stay unique within a
 * list and match the branches in the click handlers.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ActionAdapter
import com.norralio.youbao.adapter.ActionBean
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import kotlinx.android.synthetic.main.activity_store_manager.*

/**
 * 店铺管理的activity
 */
class StoreManagerActivity : BaseActivity() {

    private val storeInfoAdapter = ActionAdapter()

    private val storeToolAdapter = ActionAdapter()

    // Holds the info grid's tiles. It is filled only in initRVData, so a second call there would
    // append duplicate tiles.
    private val storeInfoList = mutableListOf<ActionBean>()

    private val storeToolList = mutableListOf<ActionBean>()

    override val layoutId = R.layout.activity_store_manager

    override fun initView() {
        setTitle("店铺管理")
        // Only pull-to-refresh is used here, because the statistics arrive as one response with no
        // pages.
        srl?.setEnableLoadMore(false)
        srl?.setOnRefreshListener { loadListData() }
        initRVData()
        // Runs after initRVData, so the grids are already built when the first request starts.
        loadListData()
    }


    /**
     * 实例化RecyclerView
     */
    private fun initRVData() {
        rv_store_info.adapter = storeInfoAdapter
        // Four columns means the five info tiles wrap into two rows of 4 and 1.
        rv_store_info.layoutManager = GridLayoutManager(this, 4)
        //店铺功能
        storeInfoList.add(ActionBean(0, "店铺认证", R.drawable.ic_store_authentication))
        storeInfoList.add(ActionBean(1, "店铺预览", R.drawable.ic_store_preview))
        storeInfoList.add(ActionBean(2, "保证金", R.drawable.ic_store_recognizance))
        storeInfoList.add(ActionBean(3, "店铺推广", R.drawable.ic_store_generalize))
        storeInfoList.add(ActionBean(4, "商家地址", R.drawable.ic_store_address))
        storeInfoAdapter.setList(storeInfoList)

        rv_store_tool.adapter = storeToolAdapter
        rv_store_tool.layoutManager = GridLayoutManager(this, 4)
        //店铺营销工具
        storeToolList.add(ActionBean(0, "福袋", R.drawable.ic_store_lucky_bag))
        storeToolAdapter.setList(storeToolList)

        // The handler reads the id from the adapter's own data at the clicked position. Id 4 opens
        // the address screen for a result with arguments 10 and 2.
        storeInfoAdapter.setOnItemClickListener { adapter, _, position ->
            when ((adapter.data[position] as ActionBean).id) {
                //店铺认证
                0 -> {
                    StoreAuthAct.start(this)
                }
                //店铺预览
                1 -> {
                    StoreHomeAct.start(this, UserBiz.getStoreId())
                }
                //保证金
                2 -> StoreRecognizanceActivity.start(this)
                //店铺推广
                3 -> StoreGeneralizeActivity.start(this)
                //商家地址
                4 -> AddressManagerActivity.startForResult(this, 10, 2)
            }
        }

        storeToolAdapter.setOnItemClickListener { adapter, _, position ->
            when ((adapter.data[position] as ActionBean).id) {
                0 -> StoreLuckyBagActivity.start(this)
            }
        }

        ll_order?.setSingClick { StoreOrderCountActivity.start(this) }
        ll_amount?.setSingClick { CommonWebActivity.startAct(act, "支付金额", H5Url.merchantPayAmount) }
        ll_commission?.setSingClick { StoreCommissionActivity.start(this) }
    }

    /**
     * 获取店铺相关数据
     */
    private fun loadListData() {
        // The loading view is shown on the first load and again on every refresh.
        lv?.showLoading()
        normalApi.getStoreInfo()
            .bindMain(this)
            .normalSub({
                        lv?.showContent()
                        // If the response has no data, the counters keep their earlier text. They
                        // keep their layout defaults on the first load.
                        val data = it.data ?: return@normalSub
                        tv_order_num?.text = data.order_count
                        tv_pay_amount?.text = data.order_pay_money
                        tv_commission?.text = data.commission_money
                        tv_new_user?.text = data.direct_merchant_count
                        tv_new_fans?.text = data.direct_exclusive_fans_count
                        tv_new_visitor?.text = data.visit_count
            }, {
                        // The failure path also switches back to the content view, so the loading
                        // state does not stay on screen.
                        lv?.showContent()
            }, srl = srl)
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // Opens this screen without extras. The screen reads the store id from UserBiz only
            // when the preview tile is clicked.
            act.startActivity(IntentUtil.createIntent(act, StoreManagerActivity::class.java))
        }
    }
}
