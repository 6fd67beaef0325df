/*
 * Shows the store's deposit balance and links to three related screens: its itemised history,
 * paying more in, and withdrawing. The balance is fetched again in every onResume, so it is
 * refreshed whenever this screen comes back to the front. Tapping the add button passes 10 to the
 * pay screen, and onActivityResult closes this screen when request code 10 comes back.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import kotlinx.android.synthetic.main.activity_store_recognizance.*

class StoreRecognizanceActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_store_recognizance
    private var recognizance = ""
    override fun initView() {
        setTitle("保证金")
        setRightClick("明细") {
            StoreRecognizanceItemisedActivity.start(this)
        }

        tv_add_recognizance?.setSingClick {
            StorePayRecognizanceActivity.start(this, 10)
        }
        // LinkMovementMethod is what lets the ClickableSpan in tv_tips receive taps; without it
        // the withdraw link would still be drawn but would do nothing.
        tv_tips?.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("店铺订单全部完成时，")
            .append("申请提现")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    StoreRecognizanceWithdrawActivity.start(this@StoreRecognizanceActivity)
                }

                // Recolours the link text and turns off the underline that ClickableSpan draws by
                // default.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_ff9f2e)
                    ds.isUnderlineText = false
                }
            }).into(tv_tips)
    }

    override fun onResume() {
        super.onResume()
        getRecognizance()
    }

    private fun getRecognizance() {
        // The loading view is dismissed in both the success and the failure callback, so it never
        // stays up after a request ends.
        lv?.showLoading()
        normalApi.getMerchantInfo().bindMain(this)
            .normalSub({ res ->
                lv?.showContent()
                res.data?.let {
                    // A null or empty deposit_money is shown as 0.00, so "￥0.00" appears rather
                    // than "￥". The !! below cannot fail because the first branch already handled
                    // null.
                    recognizance = if (it.deposit_money.isNullOrEmpty()) {
                        "0.00"
                    } else {
                        it.deposit_money!!
                    }
                    tv_recognizance_amount?.text = "￥$recognizance".zoomSmallFirst()
                }
            }, {
                // On failure the amount reads 未知 instead of keeping whatever value was shown
                // before.
                tv_recognizance_amount?.text = "未知"
                lv?.showContent()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result code for request 10 closes this screen, not only a success code.
            10 -> {
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreRecognizanceActivity::class.java, arrayOf()))
        }
    }

}
