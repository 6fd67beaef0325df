/*
 * Confirms a completed deposit payment and shows the paid amount, taken from the PAY_MONEY extra
 * and formatted with toMoney. Both the back button and the title-bar left button set result code
 * 10 before finishing. A caller that started this screen for result, such as one using the
 * request-code overload of start, is told that the user has dismissed it.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import android.app.Activity
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.activity_store_recognizance_pay_success.*

class AuctionRecognizancePaySuccessActivity: BaseActivity() {
    override var layoutId: Int = R.layout.activity_store_recognizance_pay_success
    override fun initView() {
        setTitle("支付结果")
        tv_recognizance_amount?.text = "保证金${getStringExtra(PAY_MONEY)?.toMoney()}"
        tv_back?.text = "返回"
        tv_back?.setSingClick {
            setResult(10)
            finish()
        }
    }

    override fun leftClick() {
        setResult(10)
        finish()
    }

    companion object{
        /**
         * Both start overloads and initView use this constant as the key, so the extra is written
         * and read under the same key.
         */
        const val PAY_MONEY = "payMoney'"
        @JvmStatic
        fun start(act: Activity, money: String){
            act.startActivity(IntentUtil.createIntent(act, AuctionRecognizancePaySuccessActivity::class.java, PAY_MONEY to money))
        }
        @JvmStatic
        fun start(act: Activity, money: String, code: Int){
            IntentUtil.internalStartActivityForResult(act, AuctionRecognizancePaySuccessActivity::class.java, code, arrayOf(PAY_MONEY to money), true)
        }
    }
}
