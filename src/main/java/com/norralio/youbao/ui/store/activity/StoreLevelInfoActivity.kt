/*
 * Shows a fixed merchant-level page whose only action, the finish button, closes it. start opens
 * it only when UserBiz reports the user is a merchant.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.norralio.youbao.R
import com.norralio.youbao.biz.UserBiz

/**
 * 商家等级
 */
class StoreLevelInfoActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_store_level

    override fun initView() {
        setTitle("店铺印象")
        //禁止上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)

        findViewById<RTextView>(R.id.tv_finish)?.setSingClick {
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // For non-merchants the call returns quietly, with no message or navigation.
            if (UserBiz.isMerchant()) act.startActivity(IntentUtil.createIntent(act, StoreLevelInfoActivity::class.java))
        }
    }
}
