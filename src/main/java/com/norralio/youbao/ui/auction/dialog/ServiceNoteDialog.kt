/*
 * Shows a popup that loads a given URL in a Tencent smtt WebView and closes from a confirm button.
 * onCreateContentView inflates the layout into view, and the init block finds the loading view and
 * WebView through it, so they are wired only if view is already set when init runs. Show and
 * dismiss slide the content in and out vertically.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.norralio.youbao.R
import com.ruffian.library.widget.RTextView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import razerdp.basepopup.BasePopupWindow

class ServiceNoteDialog(context: Context, url: String) : BasePopupWindow(context) {

    /**
     * Holds the inflated layout so the init block can find child views in it; it is null until
     * onCreateContentView runs.
     */
    var view: View? = null

    override fun onCreateContentView(): View {
        this.view = createPopupById(R.layout.dialog_service_note)
        return view!!
    }

    init {
        val lv: LoadView? = view?.findViewById(com.tencent.qcloud.tim.uikit.R.id.lv)
        val webView = view?.findViewById<WebView>(com.tencent.qcloud.tim.uikit.R.id.webView)
        webView?.apply {
            setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                    // Any progress below 100 puts the loading state back, so a later reload shows
                    // loading again until it completes.
                    if (newProgress == 100) {
                        lv?.showContent()
                    } else {
                        lv?.showLoading()
                    }
                    super.onProgressChanged(webView, newProgress)
                }
            })
            webViewClient = WebViewClient()
            // JavaScript and DOM storage are set before loadUrl so the first page load already has
            // them.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = (true)
            loadUrl(url)
        }

        view?.findViewById<RTextView>(a.tlib.R.id.tv_confirm)?.setSingClick {
            dismiss()
        }
    }

    /**
     * Slides up from one full own height below to its resting place in 200 ms; the dismiss
     * animation runs the same path in reverse.
     */
    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 200
        }
    }

    override fun onCreateDismissAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 200
        }
    }


    companion object {
        /**
         * Static for Java callers; it only calls the constructor.
         */
        @JvmStatic
        fun instance(
            context: Context,
            url: String
        ): ServiceNoteDialog {
            return ServiceNoteDialog(context, url)
        }
    }

}
