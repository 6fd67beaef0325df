/*
 * Collects an auction deposit payment. The user picks WeChat (pay_type "1", the default) or Alipay
 * ("2") and types an amount, and all of this builds up in map. The pay button posts map through
 * commitRecognizance, then payMoney hands the returned PayConfig to the matching PayBiz call. A
 * true "PayResult" event on LiveEventBus opens the success screen with the amount. A returned
 * activity result instead ends the screen with code 10.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.PayConfig
import com.norralio.youbao.biz.PayBiz
import kotlinx.android.synthetic.main.activity_auction_pay_recognizance.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuctionPayRecognizanceActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startForResult(act: Activity, requestCode: Int = 10) {
            IntentUtil.internalStartActivityForResult(
                act,
                AuctionPayRecognizanceActivity::class.java,
                requestCode,
                arrayOf(),
                true
            )
        }
    }

    override var layoutId = R.layout.activity_auction_pay_recognizance
    /**
     * These request parameters are sent as they stand. pay_type also chooses the payment SDK in
     * payMoney, and total_fee is reused for the success screen.
     */
    private val map = mutableMapOf<String, String>()


    override fun initView() {
        setTitle("拍卖保证金")
        initData()
        clickEvent()
    }


    /**
     * pay_type is preset so a request always carries one, even if no option is tapped.
     */
    private fun initData() {
        tv_wechat_select_state?.isSelected = true
        map["pay_type"] = "1"
        map["trade_type"] = "app"
    }

    private fun clickEvent() {
        ll_wechat?.setSingClick {
            map["pay_type"] = "1"
            tv_wechat_select_state?.isSelected = true
            tv_alipay_select_state?.isSelected = false
        }
        ll_alipay?.setSingClick {
            map["pay_type"] = "2"
            tv_wechat_select_state?.isSelected = false
            tv_alipay_select_state?.isSelected = true
        }
        et_amount?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Rewritten on every edit, so the request uses whatever the field holds when the
                // button is tapped.
                map["total_fee"] = s.toString().toMoney()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        tv_pay_recognizance?.setSingClick {
            // Only a missing or empty amount is stopped here; any other value goes out as toMoney
            // produced it.
            if (map["total_fee"].isNullOrEmpty()) {
                ToastUtil.normal("充值金额不能为空")
                return@setSingClick
            }
            ProgressDiaUtil.show(this)
            // The progress dialog is closed on both the success path and the error path. Payment
            // starts only when the response carries data.
            normalApi.commitRecognizance(map).bindMain(this).normalSub({
                ProgressDiaUtil.dismiss()
                it.data?.let { bean ->
                    payMoney(bean.config)
                }
            }, {
                ProgressDiaUtil.dismiss()
            })
        }
        // This observer is tied to this activity's lifecycle. A false result is ignored, so the
        // user stays here and can try again. The !! depends on total_fee having passed the check
        // above before any payment began.
        LiveEventBus.get("PayResult",Boolean::class.java).observe(this){
            if (it){
                AuctionRecognizancePaySuccessActivity.start(this,map["total_fee"]!!,10)
                finish()
            }
        }

    }

    fun payMoney(data: PayConfig) {
        // Runs in GlobalScope, so the SDK call is not bound to this activity. Any pay_type other
        // than "1" goes to Alipay with the nested config.
        GlobalScope.launch {
            if (map["pay_type"] == "1") {
                PayBiz.payWX(data)
            } else {
                PayBiz.payZFB(this@AuctionPayRecognizanceActivity,data.config)
            }
        }
    }

    /**
     * Any returned result, whatever its request code, ends this screen and passes code 10 back to
     * the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(10)
        finish()
    }


}
