// Stand-in for YCWebView (com.ycbjie.webviewlib): not served here; an X5 (TBS) WebView that comes
// with its chrome and view clients, which forward progress, title and errors to a listener.
package com.ycbjie.webviewlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ycbjie.webviewlib.base.X5WebChromeClient;
import com.ycbjie.webviewlib.client.JsX5WebViewClient;

public class X5WebView extends WebView {

    private X5WebChromeClient x5WebChromeClient;
    private JsX5WebViewClient x5WebViewClient;

    public X5WebView(Context context) {
        super(context);
        init(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new X5WebChromeClient(context));
        setWebViewClient(new JsX5WebViewClient(this, context));
    }

    /** Keeps a JsX5WebViewClient (or subclass) so that x5WebViewClient returns the one in use. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof JsX5WebViewClient) {
            x5WebViewClient = (JsX5WebViewClient) client;
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof X5WebChromeClient) {
            x5WebChromeClient = (X5WebChromeClient) client;
        }
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public JsX5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back one page; false when there is none. */
    public boolean pageGoBack() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }
}
