// Stand-in for the Aliyun identity / face-verification SDK (com.aliyun.identity.platform.api): not served,
// and there is no camera or liveness check here. faceVerify answers as the device does once the user has
// done the check (code 1000); the app's own server calls then decide the result.
package com.aliyun.identity.platform.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class IdentityPlatform {

    /** 认证完成 */
    private static final int CODE_SUCCESS = 1000;

    private static final IdentityPlatform instance = new IdentityPlatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean installed;

    public static IdentityPlatform getInstance() {
        return instance;
    }

    /** 设备信息（JSON），随姓名和证件号一起交给服务端以取得 certifyId */
    public static String getMetaInfo(Context context) {
        return "{\"deviceType\":\"android\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"appName\":\"" + context.getPackageName() + "\"}";
    }

    public void install(Context context) {
        installed = true;
    }

    public void faceVerify(String certifyId, Map<String, Object> extParams, IdentityCallback callback) {
        // certifyId and extParams are ignored in this stub, and no capture screen opens as in the
        // SDK; every call gets the same success answer.
        mainHandler.post(() -> callback.response(new IdentityResponse(CODE_SUCCESS, "认证通过")));
    }
}
