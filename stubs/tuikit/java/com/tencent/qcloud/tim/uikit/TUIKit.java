// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.LocalIM;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

public class TUIKit {
    private static final String MODULE = "TUIKit";
    private static Context appContext;

    /** Keeps the application context (for toasts). The in-process IM needs no app id. */
    public static void init(Context context, int sdkAppID) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Logs the user in to the IM. The signature would be checked by the IM service; there is none
     * here, so any is taken.
     */
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        if (userid == null || userid.isEmpty()) {
            BackgroundTasks.getInstance().runOnUiThread(() -> callback.onError(MODULE, LocalIM.ERR_INVALID_PARAMETERS, "userID is empty"));
            return;
        }
        LocalIM.get().login(userid);
        BackgroundTasks.getInstance().runOnUiThread(() -> callback.onSuccess(null));
    }
}
