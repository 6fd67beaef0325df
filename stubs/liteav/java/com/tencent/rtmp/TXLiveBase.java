// Stand-in for the Tencent LiteAV live SDK's TXLiveBase (com.tencent.rtmp): the served LiteAV package is
// Android-native only (.so) and there is no streaming cloud here. It keeps the console switch and the
// licence it is given; no licence is checked.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase instance = new TXLiveBase();
    private static boolean consoleEnabled = true;

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return instance;
    }

    /** 是否在控制台打印 SDK 日志 */
    public static void setConsoleEnabled(boolean enabled) {
        // Only stored; nothing logs here, so the switch has no effect.
        consoleEnabled = enabled;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
