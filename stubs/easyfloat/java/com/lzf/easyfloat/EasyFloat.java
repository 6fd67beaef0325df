// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served here; keeps the app-wide floating
// windows by tag and removes one from the window manager on dismiss.
package com.lzf.easyfloat;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {

    private static final String TAG = "EasyFloat";

    private static Application application;
    private static boolean debug;

    /** App-wide floating windows on screen, by tag. */
    static final Map<String, View> appFloats = new HashMap<>();

    private EasyFloat() {
    }

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    /** Removes the app-wide floating window with this tag, if one is showing. */
    public static void dismissAppFloat(String tag) {
        View view = appFloats.remove(tag);
        if (view == null) {
            if (debug) Log.d(TAG, "no app float with tag " + tag);
            return;
        }
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(view);
        if (debug) Log.d(TAG, "dismissed app float " + tag);
    }
}
