// Stand-in for YCWebView (com.ycbjie.webviewlib): not served here; forwards progress and title to the
// listener and runs the page's file chooser (the host passes the chooser result back).
package com.ycbjie.webviewlib.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.inter.InterWebListener;

public class X5WebChromeClient extends WebChromeClient {

    /** Request code of the chooser opened through openFileChooser (one Uri). */
    public static final int FILE_CHOOSER_RESULT_CODE = 1201;
    /** Request code of the chooser opened through onShowFileChooser (Uri[]). */
    public static final int FILE_CHOOSER_RESULT_CODE_5 = 1202;

    private final Context context;
    private InterWebListener webListener;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public X5WebChromeClient(Context context) {
        this.context = context;
    }

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) {
            webListener.startProgress(newProgress);
            if (newProgress >= 100) {
                webListener.hindProgressBar();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webListener != null && title != null) {
            webListener.showTitle(title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = callback;
        startChooser(acceptType, FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        startChooser(types != null && types.length > 0 ? types[0] : null, FILE_CHOOSER_RESULT_CODE_5);
        return true;
    }

    /** Hands the chooser's result (request code FILE_CHOOSER_RESULT_CODE) to the page. */
    public void uploadMessage(Intent intent, int resultCode) {
        if (uploadMessage == null) {
            return;
        }
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    /** Hands the chooser's result (request code FILE_CHOOSER_RESULT_CODE_5) to the page; a cancel gives null. */
    public void uploadMessageForAndroid5(Intent intent, int resultCode) {
        if (uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void startChooser(String acceptType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        ((Activity) c).startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }
}
