// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push): not served, and there is no push service
// here. Init only records the call; the device reports no Heytap push support.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    private static boolean initialized;
    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        initialized = true;
        debug = isDebug;
    }

    /** 当前设备是否支持 OPPO 推送：这里没有该推送服务 */
    public static boolean isSupportPush() {
        return false;
    }
}
