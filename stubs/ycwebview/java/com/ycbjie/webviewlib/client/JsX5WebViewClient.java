// Stand-in for YCWebView (com.ycbjie.webviewlib): not served here; loads web links in the view,
// hands other schemes (tel:, weixin:, alipays: ...) to the apps that handle them, and reports page
// end and errors to the listener.
package com.ycbjie.webviewlib.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ycbjie.webviewlib.inter.InterWebListener;
import com.ycbjie.webviewlib.view.X5WebView;

public class JsX5WebViewClient extends WebViewClient {

    private final Context context;
    private InterWebListener webListener;

    /** webView is the view this client is set on (it picks the client up in setWebViewClient). */
    public JsX5WebViewClient(X5WebView webView, Context context) {
        this.context = context;
    }

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openOutside(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return openOutside(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webListener != null) {
            webListener.hindProgressBar();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webListener != null) {
            webListener.showErrorView(errorCode);
        }
    }

    /** False for http(s) links (the view loads them); other schemes go to an app, true. */
    private boolean openOutside(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有能打开该链接的应用
        }
        return true;
    }
}
