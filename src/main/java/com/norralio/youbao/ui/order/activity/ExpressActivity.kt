/*
 * Shows shipment tracking for one id. start puts the id and an avatar string into the intent.
 * onViewInited reads both, loads the avatar, wires the copy button and then calls loadListData.
 * loadListData fetches express info for that id and fills in the tracking number, carrier name,
 * state text and tracking list. The id field must be set before loadListData runs, because the
 * request is built from it.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.AppUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity

import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ExpressInfoBean
import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.ui.order.adapter.ExpressListAdapter
import kotlinx.android.synthetic.main.activity_express.*

/**
 * Describe: 查看物流
 */

class ExpressActivity : BaseRVAct<ExpressInfoBean, ExpressListAdapter>() {
    override var adapter:ExpressListAdapter=ExpressListAdapter()
    override val layoutId: Int = R.layout.activity_express

    companion object {
        const val ID = "id"
        const val AVATAR = "avatar"
        @JvmStatic
        fun start(act: Activity, id: String,avatar:String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, ExpressActivity::class.java, arrayOf(ID to id,AVATAR to avatar)
                )
            )
        }
    }

    var id = ""
    override fun onViewInited() {
        setTitle("查看物流")
        id = getStringExtra(ID)
        // The avatar is read straight from the intent, so when the extra is missing the image load
        // is skipped rather than given an empty value.
        intent?.getStringExtra(AVATAR)?. let {
            GlideUtil.load(
                this,
                it,
                iv_avatar,
                getGoodsCommonOptions()
            )
        }


        // Copies whatever the number view shows at that moment, which is 无 when the response had
        // an empty express number.
        tv_copy?.setSingClick {
            AppUtil.setCopy(tv_express_num?.text.toString())
            ToastUtil.normal("复制成功")
        }
        loadListData()
    }

    override fun loadListData() {
        getNormalApi().getExpressInfo(id).bindMain(this).normalSub {
            // A null data payload puts the list view into its empty state and stops; otherwise the
            // content state is shown before the fields are filled.
            if (it.data==null){
                lv?.showEmpty()
                return@normalSub
            }else{
                lv?.showContent()
            }
            it.data?.let { data ->
                tv_express_num?.text = if (data.express_no.isEmpty()) "无" else data.express_no
                tv_express_name?.text = if (data.express_name.isEmpty()) "无" else data.express_name
                // Only the first entry's Action code sets the state text. With an empty list, the
                // state comes from code 0, the tips text changes and the list is hidden.
                if(data.list.size>0){
                    tv_tips?.text = "物流跟踪(每半小时更新)"
                    rv.show()
                    loadSuccess(data.list)
                    val newdata = data.list[0]
                    tv_express_state?.text = OrderBiz.getTextFromCode(newdata.Action)
                }else{
                    tv_express_state?.text = OrderBiz.getTextFromCode(0)
                    tv_tips?.text = "暂无物流信息"
                    rv.gone()
                }
            }
        }
    }
}
