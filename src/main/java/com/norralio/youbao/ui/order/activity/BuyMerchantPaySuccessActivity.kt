/*
 * Shows the payment result after a merchant purchase and gives a button to copy the displayed
 * WeChat number to the clipboard. The back arrow is hidden and key presses are swallowed, so the
 * enter-merchant button, which opens MainActivity, is the only way on.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.widget.TitleBar
import android.app.Activity
import android.view.KeyEvent
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.ui.main.MainActivity

class BuyMerchantPaySuccessActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, BuyMerchantPaySuccessActivity::class.java))
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_buy_merchant_success
    }

    override fun initView() {
        setTitle("支付结果")
        findViewById<TitleBar>(R.id.title_bar).iv_back?.gone()

        findViewById<RTextView>(R.id.tv_enter_merchant)?.setSingClick {
            MainActivity.start(this)
        }

        findViewById<RTextView>(R.id.tv_copy)?.setSingClick {
            AppUtil.setCopy(findViewById<TextView>(R.id.tv_wechat_number)?.text.toString())
            ToastUtil.normal("复制成功")
        }
    }

    /**
     * Returns false without calling super, so the default back-key handling never runs and the
     * screen cannot be closed with the back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
