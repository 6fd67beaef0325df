/*
 * Shows a lucky-bag top-up amount, lets the user pick WeChat or Alipay and optionally pay from
 * their balance, then submits the payment and closes with a result when it succeeds. The choices
 * made in initView are kept in a shared request map. commitPayInfo reads the balance toggle into
 * that map and sends it to one of two endpoints, depending on pay_type. If the server reports a
 * full balance payment, the page opens the detail page and finishes at once. Otherwise it hands
 * the returned config to PayBiz and waits for a "PayResult" event or an activity result before
 * finishing with result code 10 and close=true.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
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

/**
 * @description 福袋充值支付 页面
 */
class StoreLuckyBagPayActivity : BaseActivity() {
    override var layoutId = R.layout.activity_store_lucky_bag_pay
    private var money = ""
    private var redPacketId = ""
    /**
     * Request parameters shared by initView, the click handlers and commitPayInfo; pay_type "1" is
     * WeChat and "2" is Alipay, matching the branches in commitPayInfo.
     */
    private val map = mutableMapOf<String, String>()

    override fun initView() {
        setTitle("福袋充值")
        // Both extras are filled by startForResult under the MONEY and ID keys.
        money = getStringExtra(MONEY)
        redPacketId = getStringExtra(ID)
        findViewById<TextView>(R.id.tv_money).text = "￥$money".zoomSmallFirst()
        // WeChat is preselected, which matches the pay_type "1" written just below.
        findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = true
        map["pay_type"] = "1"
        map["trade_type"] = "app"
        map["red_packet_id"] = redPacketId
        // Only a default; commitPayInfo overwrites it from the balance toggle just before each
        // request.
        map["is_use_balance"] = "0"

        // The balance row flips its own selected state independently of the payment method, so
        // balance can be combined with either WeChat or Alipay.
        findViewById<LinearLayout>(R.id.ll_balance)?.setSingClick {
            findViewById<RTextView>(R.id.tv_balance_select_state)?.isSelected =
                !findViewById<RTextView>(R.id.tv_balance_select_state)?.isSelected!!
        }

        // The WeChat and Alipay rows are mutually exclusive: each selects itself, clears the other
        // and rewrites pay_type.
        findViewById<LinearLayout>(R.id.ll_wechat)?.setSingClick {
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected = false
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = true
            map["pay_type"] = "1"
        }

        findViewById<LinearLayout>(R.id.ll_alipay)?.setSingClick {
            findViewById<RTextView>(R.id.tv_alipay_select_state)?.isSelected = true
            findViewById<RTextView>(R.id.tv_wechat_select_state)?.isSelected = false
            map["pay_type"] = "2"
        }

        findViewById<RTextView>(R.id.tv_pay)?.setSingClick {
            commitPayInfo()
        }

        // Observed with this activity as lifecycle owner; a true result closes the page with code
        // 10 and close=true, while false is ignored so the user can try paying again.
        LiveEventBus.get("PayResult", Boolean::class.java).observe(this) {
            if (it) {
                setResult(10, Intent().putExtra("close", true))
                finish()
            }
        }
        getUserAccount()
    }

    private fun commitPayInfo() {
        ProgressDiaUtil.show(this)
        // The toggle is read at submit time, e.g. tapping the balance row once before paying sends
        // "1".
        map["is_use_balance"] =
            if (findViewById<RTextView>(R.id.tv_balance_select_state)?.isSelected!!) "1" else "0"
        if (map["pay_type"]=="1"){
            // 使用微信支付
            normalApi.payLuckyBag(map).bindIo(this).normalSub({
                ProgressDiaUtil.dismiss()
                it.data?.run {
                    // 微信
                    // is_full_balance_pay 是否余额全额支付（1=是）
                    if (this.is_full_balance_pay==1){
                        // With is_full_balance_pay == 1 no WeChat payment is launched, because the
                        // balance covered everything, so the page opens the lucky-bag detail and
                        // finishes immediately.
                        runOnUiThread {
                            ToastUtil.normal("支付成功")
                            StoreLuckyBagDetailActivity.start(this@StoreLuckyBagPayActivity, redPacketId)
                            setResult(10, Intent().putExtra("close", true))
                            finish()
                        }
                    }else{
                        // The page stays open here; it is closed later by the "PayResult" event or
                        // by onActivityResult.
                        PayBiz.payWX(config)
                    }
                }
            }, {
                // WeChat failures toast the error message, while the Alipay branch below only
                // dismisses the progress dialog.
                runOnUiThread { ToastUtil.normal("${it?.message}") }
                ProgressDiaUtil.dismiss()
            })
        }else{
            // 使用支付宝支付
            normalApi.alipayLuckyBag(map).bindIo(this).normalSub({
                ProgressDiaUtil.dismiss()
                it.data?.run {
                    // 支付宝
                    // is_full_balance_pay 是否余额全额支付（1=是）
                    if (this.is_full_balance_pay==1){
                        runOnUiThread {
                            ToastUtil.normal("支付成功")
                            StoreLuckyBagDetailActivity.start(this@StoreLuckyBagPayActivity, redPacketId)
                            setResult(10, Intent().putExtra("close", true))
                            finish()
                        }
                    }else{
                        if (map["pay_type"]=="2"){
                            // The Alipay launch runs only when the response carries a non-null
                            // config; otherwise nothing further happens after the dialog is
                            // dismissed.
                            config?.run { PayBiz.payZFB(this@StoreLuckyBagPayActivity, this) }
                        }
                    }
                }
            }, {
                ProgressDiaUtil.dismiss()
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 closes this page with the same result regardless of resultCode or data,
        // so the caller can close its own flow too.
        if (requestCode == 10) {
            setResult(10, Intent().putExtra("close", true))
            finish()
        }
    }

    /**
     * Fills the balance label shown next to the balance option; if the account is missing from the
     * response, the label is left unchanged.
     */
    private fun getUserAccount() {
        ProgressDiaUtil.show(this)
        normalApi.getUserAccountMoney().bindMain(this).normalSub({
            ProgressDiaUtil.dismiss()
            it.data?.account?.apply {
                findViewById<TextView>(R.id.tv_balance).text =
                    "可用余额：${user_money}"
            }
        }, {
            ProgressDiaUtil.dismiss()
        })
    }


    companion object {
        const val MONEY = "money"
        const val ID = "id"

        @JvmStatic
        fun startForResult(act: Activity, id: String, money: String, requestCode: Int = 10) {
            IntentUtil.internalStartActivityForResult(
                act,
                StoreLuckyBagPayActivity::class.java,
                requestCode, arrayOf(
                    ID to id,
                    MONEY to money,
                ),
                true
            )
        }
    }
}
