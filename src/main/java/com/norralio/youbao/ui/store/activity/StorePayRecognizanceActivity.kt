/*
 * Lets a merchant pay a deposit: it shows the current deposit from the merchant info and collects
 * an amount and a payment method. One mutable map holds the request fields. It is filled with
 * defaults by initData and then updated by the method toggles and the amount field. On submit, the
 * map goes to commitRecognizance, and the returned PayConfig is passed to PayBiz for WeChat or
 * Alipay. Completion arrives later through the LiveEventBus key "PayResult", which opens the
 * success screen and closes this one with result 10.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import a.tlib.utils.zoomSmallFirst
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.PayConfig
import com.norralio.youbao.biz.PayBiz
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *文件介绍：充值保证金
 */
class StorePayRecognizanceActivity : BaseActivity() {
    override var layoutId = R.layout.activity_store_pay_recognizance

    override fun initView() {
        setTitle("支付保证金")
        normalApi.getMerchantInfo().bindMain(this).normalSub({
            it.data?.apply {
                // A null or empty deposit is shown as "0.00".
                val money = if (deposit_money.isNullOrEmpty()) "0.00" else deposit_money
                findViewById<TextView>(R.id.tv_recognizance_amount)?.text = "￥$money".zoomSmallFirst(0.4f)
            }
        })
        initData()
        clickEvent()
    }

    private fun initData() {
        findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = true
        // Defaults to "1" to match the preselected WeChat indicator, so pay_type is set even if
        // the user never taps a method.
        map["pay_type"] = "1"
        map["trade_type"] = "app"
    }

    /**
     * Shared request parameters: written by initData, the toggles and the amount watcher, and read
     * by the submit click, payMoney and the PayResult observer.
     */
    private val map = mutableMapOf<String, String>()

    private fun clickEvent() {
        findViewById<LinearLayout>(R.id.ll_wechat)?.setSingClick {
            map["pay_type"] = "1"
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = true
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected = false
        }
        findViewById<LinearLayout>(R.id.ll_alipay)?.setSingClick {
            map["pay_type"] = "2"
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = false
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected = true
        }
        findViewById<REditText>(R.id.et_amount)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit overwrites total_fee, so only the latest text counts; whether blank
                // text passes the empty check on submit depends on what toMoney returns for it.
                map["total_fee"] = s.toString().toMoney()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<RTextView>(R.id.tv_pay_recognizance)?.setSingClick {
            // total_fee is absent until the watcher first fires, so this blocks submitting before
            // any amount is typed.
            if(map["total_fee"].isNullOrEmpty()){
                ToastUtil.normal("充值金额不能为空")
            }else{
                ProgressDiaUtil.show(this@StorePayRecognizanceActivity)
                normalApi.commitRecognizance(map).bindMain(this@StorePayRecognizanceActivity).normalSub({
                    ProgressDiaUtil.dismiss()
                    // If data is null, the dialog is still dismissed but no payment starts.
                    it.data?.let { data -> payMoney(data.config) }
                }, {
                    ProgressDiaUtil.dismiss()
            })
            }
        }

        // The observer is bound to this activity's lifecycle; the !! relies on total_fee having
        // been set before a payment could succeed.
        LiveEventBus.get("PayResult", Boolean::class.java).observe(this){
            if(it){
                StoreRecognizancePaySuccessActivity.start(this,map["total_fee"]!!,10)
                setResult(10)
                finish()
            }
        }
    }

    /**执行支付*/
    internal fun payMoney(data: PayConfig) {
        // Any pay_type other than "1" goes to Alipay, which receives the nested data.config rather
        // than the whole PayConfig.
        GlobalScope.launch {
            if (map["pay_type"] == "1") {
                PayBiz.payWX(data)
            } else {
                //支付宝支付
                PayBiz.payZFB(this@StorePayRecognizanceActivity,data.config)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StorePayRecognizanceActivity::class.java, arrayOf()))
        }

        @JvmStatic
        fun start(act: Activity,code:Int) {
            // Use this variant when the caller wants a result under its own request code.
            IntentUtil.internalStartActivityForResult(act, StorePayRecognizanceActivity::class.java,code,arrayOf(),true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the request code used to start the success screen, so returning from it also
        // closes this screen and passes 10 on to the caller.
        if (requestCode == 10) {
            setResult(10)
            finish()
        }
    }
}
