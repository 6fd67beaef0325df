/*
 * Shows the deposit amount that was just paid, read from the PAY_MONEY extra and formatted with
 * toMoney. The screen can be opened plainly or for a result. In both cases the back button and the
 * title-bar left click set result code 10 before finishing.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_store_recognizance_pay_success.*

class StoreRecognizancePaySuccessActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_store_recognizance_pay_success

    companion object {
        const val PAY_MONEY = "payMoney'"

        @JvmStatic
        fun start(act: Activity, money: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    StoreRecognizancePaySuccessActivity::class.java,
                    arrayOf(PAY_MONEY to money)
                )
            )
        }

        /**
         * Use this variant when the caller needs a result back. The code passed in becomes the
         * request code.
         */
        @JvmStatic
        fun start(act: Activity, money: String, code: Int) {
            IntentUtil.internalStartActivityForResult(
                act,
                StoreRecognizancePaySuccessActivity::class.java,
                code,
                arrayOf(PAY_MONEY to money),
                true
            )
        }
    }

    override fun initView() {
        setTitle("支付结果")
        tv_recognizance_amount?.text = "保证金" + getStringExtra(PAY_MONEY).toMoney()
        // This button also opens MainActivity before finishing, while the title-bar left click
        // below only finishes.
        tv_back?.setSingClick {
            MainActivity.start(this)
            setResult(10)
            finish()
        }
    }

    override fun leftClick() {
        setResult(10)
        finish()
    }

}
