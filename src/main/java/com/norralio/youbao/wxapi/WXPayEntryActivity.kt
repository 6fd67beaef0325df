/*
 * Receives WeChat payment results. handleIntent, called on create and on each new intent,
 * dispatches to onReq or onResp. onResp dismisses the progress dialog, shows a toast and posts
 * true or false on "PayResult". It then reports a user action and closes the activity.
 */
package com.norralio.youbao.wxapi

import a.tlib.LibApp
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.norralio.youbao.biz.RecordBiz

class WXPayEntryActivity : FragmentActivity(), IWXAPIEventHandler {
    var wxapi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the application context LibApp.app rather than this activity.
        wxapi = WXAPIFactory.createWXAPI(LibApp.app, "YOUR_WX_APP_ID", false)
        wxapi!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxapi!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        ProgressDiaUtil.dismiss()
    }


    override fun onResp(baseResp: BaseResp?) {
        ProgressDiaUtil.dismiss()
        // Only errCode 0 counts as success. Cancellation and every other code post false.
        if (baseResp!!.errCode == 0) {
            ToastUtil.success("支付成功")
            LiveEventBus.get("PayResult", Boolean::class.java).post(true)
        } else {
            ToastUtil.error("支付失败")
            LiveEventBus.get("PayResult", Boolean::class.java).post(false)
        }
        // This is reported with "2" whether the payment succeeded or not.
        RecordBiz.reportUserActionInfo("2")
        finish()
    }
}
