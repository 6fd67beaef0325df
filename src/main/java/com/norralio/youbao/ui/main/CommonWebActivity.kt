/*
 * Shows a web page in an X5 WebView inside an activity. The companion startAct helpers pack the
 * title, URL, id and hide-title flag into the intent. initView reads those extras, adds the user
 * token to the URL, starts loading, and then installs the clients, the listeners, a JavaScript
 * bridge and a bus observer. Page scripts call postMessage on the bridge, which stores the payload
 * in dataStr and hands it to WebViewBiz. A later PayResult bus event parses that stored payload to
 * decide whether to finish. needReloadHomePage, which comes from the URL, decides whether closing
 * opens MainActivity or only finishes.
 */
package com.norralio.youbao.ui.main

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog2
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.gson.GsonUtil

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.ycbjie.webviewlib.base.X5WebChromeClient
import com.ycbjie.webviewlib.client.JsX5WebViewClient
import com.ycbjie.webviewlib.inter.InterWebListener
import com.ycbjie.webviewlib.view.X5WebView
import com.norralio.youbao.R
import com.norralio.youbao.bean.TypeStateBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.biz.WebViewBiz
import kotlinx.android.synthetic.main.act_common_web.*

open class CommonWebActivity : BaseActivity() {

    override var layoutId = R.layout.act_common_web

    // Set in initView to true when the URL contains "payResult". When true, closing opens
    // MainActivity instead of finishing, and the flag is also passed to every WebViewBiz.handleJS
    // call.
    var needReloadHomePage = false

    // Holds the last payload the page sent through postMessage(data), and stays empty until then.
    // The PayResult observer parses it as TypeStateBean.
    var dataStr = ""

    companion object{
        const val TITLE = "title"
        const val URL = "url"
        const val ID = "id"
        const val HIDE_TITLE = "hideTitle"

        /**
         * The id travels as an extra, but nothing in this class reads it back.
         */
        @JvmStatic
        fun startAct(act: Activity, title: String, url: String, id: String? = null,hideTitle:Boolean=false) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    CommonWebActivity::class.java,
                    TITLE to title,
                    URL to url,
                    ID to id,
                    HIDE_TITLE to hideTitle
                )
            )
        }

        /**
         * This overload puts no title extra into the intent.
         */
        @JvmStatic
        fun startAct(act: Activity, url: String, hideTitle:Boolean=false) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    CommonWebActivity::class.java,
                    URL to url,
                    HIDE_TITLE to hideTitle
                )
            )
        }
    }


    override fun initView() {
        setTitle(getStringExtra(TITLE), 0)

        val url = getStringExtra(URL)

        // For example, ".../payResult?order=1" sets the flag, and so does any other URL with that
        // substring anywhere in it.
        needReloadHomePage = url.contains("payResult")

        val hideTitle = getBooleanExtra(HIDE_TITLE, false)
        // The title bar is hidden when the flag is set or when the URL contains "head=n" anywhere,
        // such as "page?head=n".
        if (hideTitle||url.contains("head=n")){
            findViewById<View>(R.id.view_status)?.gone()
            title_bar.gone()
        }else{
            title_bar.show()
            findViewById<View>(R.id.view_status)?.gone()
        }
        title_bar.setCloseClick {
            closePage(needReloadHomePage)
        }


        // The token is added as the last query parameter. For example, "a.html" becomes
        // "a.html?token=T" and "a.html?x=1" becomes "a.html?x=1&token=T". With an empty token the
        // URL is loaded unchanged.
        val newUrl = if(UserBiz.token.isNotEmpty()){
            "$url${if (url.contains("?")) "&" else "?"}token=${UserBiz.token}"
        }else{
            url
        }

        webView.loadUrl(newUrl)
        // Passes the same tokenised URL to the Sensors Data tracking helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView,newUrl)
        // The clients, the bridge and the bus observer are installed after loadUrl has been
        // issued.
        setWebStting()

        // Logs the URL without the token, under the "retrofit" tag.
        YLog2.t("retrofit").d(url)
    }

    private fun setWebStting() {
        //设置缩放
        webView.setInitialScale(250)
        // Replaces the web view client before the listener is attached to x5WebViewClient.
        webView.webViewClient = YcX5WebViewClient(webView, this)
        webView.x5WebChromeClient.setWebListener(interWebListener)
        webView.x5WebViewClient.setWebListener(interWebListener)
        // The page sees the bridge as the object YBAPPJSBridge, and the same string becomes the
        // type passed to WebViewBiz.
        webView.addJavascriptInterface(JSInterface("YBAPPJSBridge"), "YBAPPJSBridge")
        // Adds "youbao" straight onto the existing user agent, with no separator.
        webView.settings.userAgentString = webView.settings.userAgentString+"youbao"
        registerBus()
    }

    // The observer is bound to this activity's lifecycle. On each PayResult event it first calls
    // the page's payResultFn. The page stays open only when dataStr parses and params.is_gift_bag
    // equals 2; an empty payload, a failed parse or any other value finishes the activity. The
    // event's Boolean value is not read.
    private fun registerBus() {
        LiveEventBus.get("PayResult", Boolean::class.java).observe(this) {
            WebViewBiz.loadH5Function(webView, "payResultFn", "")
            try {
                val typeStateBean = GsonUtil.gson.fromJson(dataStr, TypeStateBean::class.java)
                if (typeStateBean.params.is_gift_bag==2) return@observe
            }catch (e:Exception){}
            finish()
        }
    }

    private fun closePage(home:Boolean = false){
        if(home){
            MainActivity.start(this)
        }else{
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // File-chooser results are sent back to the chrome client: one request code for the older
        // upload callback and one for the Android 5 callback.
        if (requestCode == X5WebChromeClient.FILE_CHOOSER_RESULT_CODE) {
            webView.x5WebChromeClient.uploadMessage(intent, resultCode)
        } else if (requestCode == X5WebChromeClient.FILE_CHOOSER_RESULT_CODE_5) {
            webView.x5WebChromeClient.uploadMessageForAndroid5(intent, resultCode)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the page has history, back goes one step back inside the page and returns that
        // result. Otherwise it goes through closePage. Other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView && webView.pageCanGoBack()) {
                return webView.pageGoBack()
            }
            closePage(needReloadHomePage)
            return false
        } else {
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        // JavaScript is switched on only while the activity is resumed and switched off again in
        // onStop.
        webView?.settings?.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        webView?.settings?.javaScriptEnabled = false
    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and any exception is only logged.
            webView?.destroy()
        } catch (e: Exception) {
            e.message?.let { Log.e("X5WebViewActivity", it) }
        }
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // When back is released and the WebView can go back, the cache mode changes to
        // LOAD_NO_CACHE and the event is consumed. This checks canGoBack, while onKeyDown checks
        // pageCanGoBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun leftClick() {
        // Sends a title-bar left click through the same back-key handling, with a null event.
        onKeyDown(KeyEvent.KEYCODE_BACK,null)
    }



    /**
     * @des 自己javaScript的交互类
     */
    inner class JSInterface(val type:String) {
        /**
         * The payload is saved in dataStr before it is handed off, so that a later PayResult event
         * can read it.
         */
        @JavascriptInterface
        fun postMessage(data:String) {
            dataStr = data
            WebViewBiz.handleJS(this@CommonWebActivity,webView,type,data,needReloadHomePage)
        }
        /**
         * The no-argument form sends an empty string and leaves dataStr unchanged.
         */
        @JavascriptInterface
        fun postMessage() {
            WebViewBiz.handleJS(this@CommonWebActivity,webView,type,"",needReloadHomePage)
        }
    }

    // The same listener serves both the chrome client and the web view client. It drives the
    // progress bar and the title, and it ignores error views.
    private val interWebListener = object : InterWebListener {
        override fun hindProgressBar() {
            progress?.hide()
        }

        override fun showErrorView(type: Int) {}

        override fun startProgress(newProgress: Int) {
            progress?.setColor(ContextCompat.getColor(this@CommonWebActivity,R.color.color_262626))
            progress?.setWebProgress(newProgress)
        }

        override fun showTitle(title: String) {
            setTitle(title, 0)
        }
    }

    // Both URL-loading overrides only delegate to JsX5WebViewClient.
    private class YcX5WebViewClient(webView: X5WebView, val act: Activity) : JsX5WebViewClient(webView, act) {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

}
