/*
 * Result screen shown after a payment attempt: start packs a flag and optional order info into the
 * intent, and initView reads them to pick success or failure views, fill in amounts and wire three
 * buttons. The orderId kept from the data extra is what the repay button hands back to the payment
 * screen, so without that extra repay opens it with an empty id.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.PayOrderInfoBean
import com.norralio.youbao.ui.main.MainActivity

class PaySuccessActivity : BaseActivity(){

    companion object {

        /**
         * Intent keys shared by start and initView; initView reads the data extra by the literal
         * "data", so that literal and DATA must stay equal.
         */
        const val FLAG = "flag"
        const val DATA = "data"

        @JvmStatic
        fun start(act: Activity, flag : Int, data : PayOrderInfoBean? = null) {
            val pairArry = arrayOf(
                    FLAG to flag,
                    DATA to data
            )
            act.startActivity(IntentUtil.createIntent(act, PaySuccessActivity::class.java, pairs = pairArry))
        }
    }

    override var layoutId = R.layout.activity_pay_success

    private var orderId = ""

    override fun initView() {

        setTitle("支付结果")

        // A flag of 0 means success and 1 means failure; a missing flag defaults to 0, and any
        // other value leaves the layout's default views untouched.
        val flag =  getIntExtra(FLAG, 0)

        when (flag) {

            0 -> {

                findViewById<ImageView>(R.id.iv_pay_state_logo)?.setBackgroundResource(R.drawable.ic_pay_state_success)
                findViewById<TextView>(R.id.tv_pay_state)?.text = "支付成功"
                findViewById<TextView>(R.id.tv_pay_state_tips)?.text = "正在飞速安排发货中，请耐心等待~"
                findViewById<LinearLayout>(R.id.ll_success)?.show()
                findViewById<LinearLayout>(R.id.ll_failed)?.gone()
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_pay_state_logo)?.setBackgroundResource(R.drawable.ic_pay_state_failed)
                findViewById<TextView>(R.id.tv_pay_state)?.text = "支付失败"
                findViewById<TextView>(R.id.tv_pay_state_tips)?.text = "请在30分钟内完成支付，订单超时将自动关闭！"
                findViewById<LinearLayout>(R.id.ll_success)?.gone()
                findViewById<LinearLayout>(R.id.ll_failed)?.show()
            }
        }

        // The cast assumes the extra is a PayOrderInfoBean; when it is absent, the price labels
        // keep their layout text and orderId stays empty.
        intent?.getSerializableExtra("data")?.let { data ->

            (data as PayOrderInfoBean).let {

                findViewById<TextView>(R.id.tv_price_list)?.text = "￥${it.payList}"
                findViewById<TextView>(R.id.tv_pay_price)?.text = "￥${it.payMoney}"
                orderId = it.orderId
            }
        }

        findViewById<RTextView>(R.id.tv_watch_order)?.let {

            it.setSingClick {

                // Each button calls finish() after starting the next screen, so pressing back does
                // not return to this result page.
                MyOrdersActivity.start(act, 2)
                finish()
            }
        }

        findViewById<RTextView>(R.id.tv_continue)?.let {

            it.setSingClick {

                MainActivity.start(act)
                finish()
            }
        }

        findViewById<RTextView>(R.id.tv_repay)?.let {

            it.setSingClick {

                // Repay reopens the payment screen for the stored orderId.
                OrderPayAct.startAct(this, orderId)
                finish()
            }
        }
    }
}
