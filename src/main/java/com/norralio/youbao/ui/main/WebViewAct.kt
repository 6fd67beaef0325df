/*
 * Opens one URL, passed by start as the "url" extra, in a WebView with JavaScript and DOM storage
 * turned on. Once the page title arrives it replaces the title-bar text. Pages with certificate
 * errors are not loaded, and the close button finishes the activity.
 */
package com.norralio.youbao.ui.main

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra

import android.app.Activity
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import com.norralio.youbao.R

import kotlinx.android.synthetic.main.act_web_view.*

/**
 * 通用WebViewAct
 */
class WebViewAct : BaseActivity() {

    override var layoutId = R.layout.act_web_view
        set(value) {
            field = value
        }

    companion object {
        private const val URL = "url"

        @JvmStatic
        fun start(act: Activity, url: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, WebViewAct::class.java, URL to url
                )
            )
        }
    }

    override fun initView() {
        val url: String = getStringExtra(URL)
        // mixedContentMode exists only from API 21; with this setting, HTTP subresources load
        // inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title != null) {
                    // If title_bar or its tv_title view is missing, the !! throws.
                    title_bar?.findViewById<TextView>(R.id.tv_title)!!.text = title
                }
            }

        }
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Appends "youbao" directly to the default agent string, with no space before it.
        webView.settings.userAgentString =
            webView.settings.userAgentString + "youbao"
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                // 证书校验失败时不继续加载
                handler.cancel()
            }
        }
        webView.loadUrl(url)
        // Passes the same WebView and URL to the Sensors analytics helper after loading has
        // started.
        SensorsDataAutoTrackHelper.loadUrl2(webView,url)

        title_bar?.setCloseClick { finish() }
    }

}
