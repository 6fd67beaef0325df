/*
 * Loads the merchant purchase page from H5Url.buyMerchant into an X5WebView and links that page to
 * the app. setWebSetting must run before loadUrl so the page client, the progress listener, the
 * JavaScript bridge and the user-agent suffix are all in place for the first load. Messages the
 * page posts reach WebViewBiz.handleJS, and file-chooser results come back through
 * onActivityResult. A "PayResult" event of true reloads the user profile and, for a merchant,
 * opens the payment result page. JavaScript runs only between onResume and onStop, and the host
 * must pass key presses to onKeyListener for back navigation inside the page.
 */
package com.norralio.youbao.ui.store.fragment

import a.tlib.base.BaseFragment
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.ycbjie.webviewlib.base.X5WebChromeClient
import com.ycbjie.webviewlib.client.JsX5WebViewClient
import com.ycbjie.webviewlib.inter.InterWebListener
import com.ycbjie.webviewlib.view.X5WebView
import com.ycbjie.webviewlib.widget.WebProgress
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.biz.WebViewBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity

class CommonWebFragment : BaseFragment() {

    companion object {
        fun newInstance()=CommonWebFragment()
    }

    override var layoutId: Int = R.layout.fragment_buy_store

    /**
     * setWebSetting gives this one listener to both the chrome client and the page client; only
     * the progress callbacks do anything, and errors and titles are ignored.
     */
    private val interWebListener = object : InterWebListener {
        override fun showErrorView(type: Int) {

        }

        // Looks the view up with null checks, so a callback that arrives after the view is gone
        // does nothing; the colour is set again on each update, before the value.
        override fun startProgress(newProgress: Int) {
            view?.findViewById<WebProgress>(R.id.progress)?.setColor(
                ContextCompat.getColor(
                    act,
                    R.color.color_262626
                )
            )
            view?.findViewById<WebProgress>(R.id.progress)?.setWebProgress(newProgress)
        }

        override fun showTitle(title: String?) {

        }

        override fun hindProgressBar() {
            view?.findViewById<WebProgress>(R.id.progress)?.hide()
        }
    }

    override fun initView() {
        val buyMerchant = H5Url.buyMerchant
        setWebSetting()
        view?.findViewById<X5WebView>(R.id.webView)!!.loadUrl(buyMerchant)
        SensorsDataAutoTrackHelper.loadUrl2(view?.findViewById<X5WebView>(R.id.webView), buyMerchant)

        // Bound to this fragment's lifecycle; a false event does nothing, and after a true one the
        // result page titled "支付结果" opens only when the reloaded profile has a non-null merchant.
        LiveEventBus.get("PayResult", Boolean::class.java).observe(this, {
            // 购买结果
            if (it) {
                normalApi.userProfile().bindMain(act as LifecycleOwner).normalSub {
                    it.data?.run {
                        merchant?.let {
                            // 购买成功跳转付款结果页面
                            UserBiz.merchant = true
                            CommonWebActivity.startAct(
                                act,
                                "支付结果",
                                H5Url.buyMerchantSuccess
                            )
                        }

                    }
                }
            }
        })
    }

    private fun setWebSetting() {
        view?.findViewById<X5WebView>(R.id.webView)!!.setInitialScale(250)
        // YcX5WebViewClient replaces the default page client; its overrides hand back the parent's
        // result, so link handling stays as in JsX5WebViewClient.
        view?.findViewById<X5WebView>(R.id.webView)!!.webViewClient =
            YcX5WebViewClient(view?.findViewById<X5WebView>(R.id.webView)!!, act)
        view?.findViewById<X5WebView>(R.id.webView)!!.x5WebChromeClient.setWebListener(interWebListener)
        view?.findViewById<X5WebView>(R.id.webView)!!.x5WebViewClient.setWebListener(interWebListener)
        // The bridge name also goes in as the JSInterface type, so handleJS receives
        // "YBAPPJSBridge" as its type for every message.
        view?.findViewById<X5WebView>(R.id.webView)!!
            .addJavascriptInterface(JSInterface("YBAPPJSBridge"), "YBAPPJSBridge")
        val settings = view?.findViewById<X5WebView>(R.id.webView)!!.settings
        // The suffix is joined with no separator, for example "…Mobile Safari/537.36youbao".
        settings.userAgentString = view?.findViewById<X5WebView>(R.id.webView)!!.settings.userAgentString + "youbao"


    }

    private class YcX5WebViewClient(webView: X5WebView, val act: Activity)
        : JsX5WebViewClient(webView, act) {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val b = super.shouldOverrideUrlLoading(view, request)
            return b
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Sends the picked file to the matching upload path by request code; any other request
        // code is ignored.
        if (requestCode == X5WebChromeClient.FILE_CHOOSER_RESULT_CODE) {
            view?.findViewById<X5WebView>(R.id.webView)!!.x5WebChromeClient
                .uploadMessage(intent, resultCode)
        } else if (requestCode == X5WebChromeClient.FILE_CHOOSER_RESULT_CODE_5) {
            view?.findViewById<X5WebView>(R.id.webView)!!.x5WebChromeClient
                .uploadMessageForAndroid5(intent, resultCode)
        }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<X5WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
    }


    override fun onStop() {
        super.onStop()
        // Paired with onResume, so scripts do not run while the fragment is stopped.
        view?.findViewById<X5WebView>(R.id.webView)?.settings?.javaScriptEnabled = false
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy; an exception is logged only when it
        // has a message.
        try {
            view?.findViewById<X5WebView>(R.id.webView)?.destroy()
        } catch (e: Exception) {
            e.message?.let { Log.e("X5WebViewActivity", it) }
        }
        super.onDestroy()
    }

    /**
     * Returns true only when a back press was used to go back in the page history; any other key,
     * or an empty history, returns false so the host handles it.
     */
    fun onKeyListener(keyCode: Int, event: KeyEvent?): Boolean {
        //点返回键时网页能后退则先后退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view?.findViewById<X5WebView>(R.id.webView)!!.pageCanGoBack()) {
                view?.findViewById<X5WebView>(R.id.webView)!!.pageGoBack()
                return true
            }
        }
        return false
    }


    /**
     * 当前类提供给H5页面调用的接口类
     */
    inner class JSInterface(val type: String) {
        @JavascriptInterface
        fun postMessage(data: String) {
            WebViewBiz.handleJS(
                act as FragmentActivity,
                view?.findViewById<X5WebView>(R.id.webView)!!
                , type, data
            )
        }

        /**
         * Overload for calls that carry no argument; it forwards an empty string as the data.
         */
        @JavascriptInterface
        fun postMessage() {
            WebViewBiz.handleJS(
                act as FragmentActivity,
                view?.findViewById<X5WebView>(R.id.webView)!!
                , type, ""
            )
        }

    }
}
