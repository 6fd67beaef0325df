/*
 * Shows the merchant's current auction deposit balance and links to the deposit history list and
 * to the top-up screen. The balance is fetched again through getMerchantInfo every time the screen
 * resumes, so it is current after returning from either screen. The top-up screen is started for
 * result with request code 10, and any result for that code closes this screen.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import android.app.Activity
import android.content.Intent
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import kotlinx.android.synthetic.main.activity_auction_recognizance.*

class AuctionRecognizanceActivity: BaseActivity() {
    // Holds the last fetched balance as text; it is set only when a response carries data.
    private var recognizance = ""
    override var layoutId: Int = R.layout.activity_auction_recognizance
    override fun initView() {
        setTitle("保证金")
        setRightClick("明细"){
            AuctionRecognizanceListActivity.start(this)
        }
        tv_add_recognizance?.setSingClick {
            AuctionPayRecognizanceActivity.startForResult(this,10)
        }
    }

    override fun onResume() {
        super.onResume()
        // Running the fetch here rather than in initView is what refreshes the balance after the
        // user comes back from another screen.
        getRecognizance()
    }

    private fun getRecognizance(){
        lv?.showLoading()
        normalApi.getMerchantInfo().bindMain(this).normalSub({
            lv?.showContent()
            it.data?.let {mb->
                recognizance =if (mb.deposit_money.isNullOrEmpty())"0.00" else mb.deposit_money
                tv_recognizance_amount?.text = "￥$recognizance".zoomSmallFirst()
            }
        },{
            // On a failed request, "未知" is shown instead of keeping the previous amount.
            tv_recognizance_amount?.text = "未知"
            lv?.showContent()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so even a cancelled top-up closes this screen.
        if (requestCode == 10) finish()
    }


    companion object{
        @JvmStatic
        fun start(act: Activity){
            act.startActivity(IntentUtil.createIntent(act, AuctionRecognizanceActivity::class.java))
        }
    }
}
