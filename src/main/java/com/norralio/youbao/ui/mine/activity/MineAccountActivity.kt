/*
 * Fills the account screen's balance fields from a single getRecognizanceList(0, 1) request made
 * when the view is initialised.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import kotlinx.android.synthetic.main.activity_mine_account.*

/**
 * 我的账户
 */
class MineAccountActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_mine_account

    override fun initView() {
        setTitle("我的账户")
        loadData()
    }

    private fun loadData() {
        // Only the response's data object is read. If data is null, apply is skipped and the
        // fields keep their layout text.
        bindMain(getNormalApi().getRecognizanceList(0, 1), this).normalSub {
            it?.data?.apply {
                // The auction amount is always the fixed "0.00"; deposit_sum_1 fills
                // tv_freeze_mony and deposit_sum_3 fills tv_enable_mony.
                tv_auction_mony?.text = "0.00"
                tv_freeze_mony?.text = deposit_sum_1
                tv_enable_mony?.text = deposit_sum_3
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, MineAccountActivity::class.java))
        }
    }
}
