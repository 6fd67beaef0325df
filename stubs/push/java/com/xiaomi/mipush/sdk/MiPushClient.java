// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): not served, and there is no push service here.
// Registering keeps the app id and key; no registration id or message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String appId;
    private static String appKey;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }
}
