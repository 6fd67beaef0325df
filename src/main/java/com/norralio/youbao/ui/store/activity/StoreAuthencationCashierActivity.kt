/*
 * Cashier screen for paying the store deposit amount passed in by the caller. The amount from the
 * intent and the chosen channel are kept in map, which the two channel rows update. The pay button
 * posts map to the server and hands the returned config to WeChat or Alipay through PayBiz.
 * Completion arrives separately as a PayResult event. That event opens the success screen, returns
 * result code 10 with a close flag to the caller and finishes.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PayBiz

//   提交保证金 收银台
class StoreAuthencationCashierActivity : BaseActivity() {

    override var layoutId = R.layout.activity_store_authencation_cashier


    companion object {

        const val MONEY = "money" //保证金

        @JvmStatic
        fun startForResult(act: Activity, money: String, requestCode: Int = 10) {
            IntentUtil.internalStartActivityForResult(act, StoreAuthencationCashierActivity::class.java, requestCode,
                arrayOf(MONEY to money), true)
        }
    }

    private var money = ""

    override fun initView() {
        setTitle("收银台")

        // 金额
        money = getStringExtra(MONEY)
        findViewById<TextView>(R.id.tv_money).text = "￥$money".zoomSmallFirst()

        // 选中微信
         findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = true
        // WeChat is preselected, so pay_type starts at 1 to match the highlighted row; trade_type
        // and total_fee stay the same for the whole screen.
        map["pay_type"] = "1" //支付渠道： 1：微信app支付，  2：支付宝app支付
        map["trade_type"] = "app"
        map["total_fee"] = money //支付金额
        // 选择微信支付
        findViewById<LinearLayout>(R.id.ll_wechat)?.setSingClick {
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected =  false
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected =  true
            map["pay_type"] = "1"
        }
        // 选择支付宝支付
        findViewById<LinearLayout>(R.id.ll_alipay)?.setSingClick {
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected =  true
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected =  false
            // Each row flips both indicators and pay_type together, which keeps the visible choice
            // and the request in step.
            map["pay_type"] = "2"
        }
        findViewById<RTextView>(R.id.tv_pay)?.setSingClick {
            commitPayInfo()
        }

        // 支付结果回调
        LiveEventBus.get("PayResult", Boolean::class.java)
            .observe(this) { isPaySuccess ->
                if (isPaySuccess) {
                    StoreRecognizancePaySuccessActivity.start(this, money)
                    // The close extra lets the caller tell that the deposit flow completed.
                    setResult(10, Intent().putExtra("close",true))
                    finish()
                }
            }


    }

    /**
     * The map is declared below initView but is initialized at construction, so it already exists
     * when initView writes to it.
     */
    private val map = mutableMapOf<String, String>()


    // 提交支付数据
    private fun commitPayInfo() {
        normalApi.commitRecognizance(map)
            .bindIo(this)
            .normalSub({
                ProgressDiaUtil.dismiss()
                // If the response has no config, no payment is launched and the user stays on this
                // screen.
                it.data?.config?.let { it1 ->
                    if (map["pay_type"] == "1") {
                        PayBiz.payWX(it1)
                    } else {
                        PayBiz.payZFB(this, it1.config)
                    }
                }
            }, { ProgressDiaUtil.dismiss() })
    }


}
