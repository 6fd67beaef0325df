/*
 * Shows a fixed merchant notice as a recycler list of rows, each marked "title" or "content" so
 * AuthTipsAdapter can render it. onViewInited sets the page title, wires the confirm button to
 * close the screen and calls loadListData, which builds the rows in memory and hands them to the
 * adapter without any network request.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick

import android.app.Activity

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuthenticationTipsBean
import com.norralio.youbao.ui.store.adapter.AuthTipsAdapter

import kotlin.jvm.JvmStatic

/**
 * 商家认证提示
 */
class StoreAuthenticationTipsActivity : BaseRVAct<AuthenticationTipsBean, AuthTipsAdapter>() {
    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    StoreAuthenticationTipsActivity::class.java
                )
            )
        }
    }

    override var layoutId: Int = R.layout.activity_store_authentication_tips
    override var adapter: AuthTipsAdapter = AuthTipsAdapter()

    override fun onViewInited() {
        setTitle("商家须知")
        findViewById<RTextView>(R.id.tv_konw)?.setSingClick {
            finish()
        }
        loadListData()
    }

    private val tipsList:MutableList<AuthenticationTipsBean> = mutableListOf()
    /**
     * tipsList is not cleared first, so every call appends the same eight rows again before
     * passing the whole list to setList.
     */
    override fun loadListData() {
        tipsList.add(AuthenticationTipsBean("title","特殊品类商家认证须知"))
        tipsList.add(AuthenticationTipsBean("content","· 由于国家管控要求及平台类目优化调整，平台对工艺刀剑加强监管"))
        tipsList.add(AuthenticationTipsBean("content","· 工艺品钱币及枪支模型不再允许售卖，请您认证后经营其它类目或类型的拍品"))
        tipsList.add(AuthenticationTipsBean("content","· 茶类、滋补营养品商家，需企业认证且上传食品经营许可证(个体工商户需具备网络销售资质)"))
        tipsList.add(AuthenticationTipsBean("content","· 涉及茅台/五粮液品牌的酒类发拍时需要提供进货证明/采购凭证/票据/经销合同"))
        tipsList.add(AuthenticationTipsBean("content","· 茶酒滋补、奢侈品需缴纳店铺保证金5000元；奢侈品需联系类目小二"))
        tipsList.add(AuthenticationTipsBean("content","· 以下特殊类目商家，请先确认是否符合入驻资质，奢侈品、酒类（中国名酒、洋酒、葡萄酒）、滋补养生、宠物"))
        tipsList.add(AuthenticationTipsBean("content","· 有其他疑问，请联系客服"))
        adapter.setList(tipsList)
    }



}
