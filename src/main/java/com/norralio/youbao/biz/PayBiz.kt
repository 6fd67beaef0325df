/*
 * Starts WeChat Pay and Alipay payments from order data supplied by the caller and reports the
 * Alipay outcome. Each WeChat path copies order fields into a PayReq and hands it to
 * ShareBiz.wxapi, so no result is handled here. The Alipay path runs the blocking PayTask on an IO
 * coroutine. It reduces the returned map to a ZFBPayResult, then switches to the main thread to
 * dismiss the ProgressDiaUtil dialog, show a toast, post a Boolean on the "PayResult" LiveEventBus
 * channel and report user action "2".
 */
package com.norralio.youbao.biz

import a.tlib.LibApp
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gson.GsonUtil
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.norralio.youbao.bean.PayConfig
import com.norralio.youbao.bean.Prepay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object PayBiz {
    @JvmStatic
    fun hasInstallZFB(): Boolean {
        // resolveActivity returns null when no installed activity handles this alipays URI, so the
        // check is true whenever any app claims the scheme.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(LibApp.app.packageManager)
        return componentName != null
    }

    @JvmStatic
    fun hanInstallWX(): Boolean {
        return ShareBiz.wxapi.isWXAppInstalled
    }

    @JvmStatic
    fun payWX(bean: PayConfig) {
        // The check runs before the request is built, so a missing app only produces a toast.
        if (!hanInstallWX()) {
            ToastUtil.error("您还没有安装微信")
            return
        }

        val request = PayReq()
        request.appId = bean.appid
        request.partnerId = bean.partnerid //微信支付商户号 
        request.prepayId = bean.prepayid   //预支付码 
        request.packageValue = bean.`package`
        request.nonceStr = bean.noncestr
        // PayConfig's timestamp is not a String, but PayReq takes one; the Prepay overload assigns
        // its timestamp directly.
        request.timeStamp = bean.timestamp.toString()
        request.sign = bean.sign

        ShareBiz.wxapi.sendReq(request) //发送调起微信的请求
    }

    @JvmStatic
    fun payWX(request: PayReq) {
        ShareBiz.wxapi.sendReq(request)
    }

    @JvmStatic
    fun payWX(request: String?) {
        if (request.isNullOrEmpty()) {
            ToastUtil.error("支付异常")
            return
        }

        if (!hanInstallWX()) {
            ToastUtil.error("您还没有安装微信")
            return
        }

        // Parses the JSON into Prepay, then copies the same fields as the PayConfig overload.
        val bean = GsonUtil.toBean(request, Prepay::class.java)
        val req = PayReq()
        req.appId = bean.appid
        req.partnerId = bean.partnerid//微信支付商户号 
        req.prepayId = bean.prepayid//预支付码 
        req.packageValue = bean.`package`
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign

        ShareBiz.wxapi.sendReq(req) //发送调起微信的请求
    }

    /**
     * Keeps only the resultStatus, result and memo entries of the map from payV2 and ignores other
     * keys; a null map or an absent key leaves that property null.
     */
    class ZFBPayResult(rawResult: Map<String?, String?>?) {
        var resultStatus: String? = null
            private set
        var result: String? = null
            private set
        var memo: String? = null
            private set

        init {
            if (rawResult != null) {
                for (key in rawResult.keys) {
                    // TextUtils.equals tolerates the nullable map keys without throwing.
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult[key]
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult[key]
                    }
                }
            }
        }

        override fun toString(): String {
            return "resultStatus={" + resultStatus +
                    "};memo={" + memo +
                    "};result={" + result + "}"
        }
    }

    @JvmStatic
    fun payZFB(act: FragmentActivity, prepay: String?) {
        if (prepay.isNullOrEmpty()) {
            ToastUtil.error("支付异常")
            return
        }

        if (!hasInstallZFB()) {
            ToastUtil.error("您还没有安装支付宝")
            return
        }

        // payV2 blocks until the payment UI finishes, so it runs off the main thread in a
        // GlobalScope coroutine that is not tied to the activity's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val payTask = PayTask(act) // 执行支付请求
            val map = payTask.payV2(prepay, true) // 获取支付结果
            val deal = ZFBPayResult(map)
            val result = deal.result
            val resultStatus = deal.resultStatus
            GlobalScope.launch(Dispatchers.Main) {
                ProgressDiaUtil.dismiss()
                // Only the status "9000" counts as success; any other value, including null, posts
                // false.
                if (resultStatus == "9000") { // 如果支付结果成功
                    // result holds JSON whose payment details sit under the
                    // alipay_trade_app_pay_response object.
                    val json = JSONObject(result).getJSONObject("alipay_trade_app_pay_response")
                    if (json.has("out_trade_no")) json.getString("out_trade_no")
                    ToastUtil.success("支付成功")
                    LiveEventBus.get("PayResult", Boolean::class.java).post(true)
                } else {
                    LiveEventBus.get("PayResult", Boolean::class.java).post(false)
                    ToastUtil.error("支付失败")
                }
                // Reported after both success and failure.
                RecordBiz.reportUserActionInfo("2")
            }
        }
    }
}
