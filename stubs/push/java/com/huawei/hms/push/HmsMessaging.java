// Stand-in for the Huawei HMS push kit (com.huawei.hms.push): not served, and there is no push service here.
// Turning push on only sets the local switch, so its task completes successfully; no message ever arrives.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {

    private static HmsMessaging instance;
    private boolean pushOn;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    /** 打开通知栏消息显示开关 */
    public Task<Void> turnOnPush() {
        pushOn = true;
        return Task.succeeded();
    }
}
