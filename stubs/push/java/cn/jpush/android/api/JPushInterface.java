// Stand-in for the JPush Android SDK (cn.jpush.android.api): not served, and there is no push service
// here. It only keeps the debug switch and whether it was initialised; no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }
}
