// Stand-in for YCWebView (com.ycbjie.webviewlib): not served here; starts the served X5 (TBS) SDK.
package com.ycbjie.webviewlib.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class X5WebUtils {

    private X5WebUtils() {
    }

    /** Initialises the X5 core in the background; without it the WebViews fall back to the system WebView. */
    public static void init(Context context) {
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("X5WebUtils", "X5 core loaded: " + isX5);
            }
        });
    }
}
