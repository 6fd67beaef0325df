// Stand-in for the ShanYan carrier one-key sign-in SDK (com.chuanglan.shanyan_sdk): not served, and there is
// no SIM or carrier network here. Init succeeds; openLoginAuth answers, as the real SDK does on a device
// without a SIM, that one-key login is unavailable (a code other than 1000), so the app takes its own
// SMS-code path. No authorisation page is ever opened.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** 初始化成功 */
    private static final int CODE_INIT_SUCCESS = 1000;
    /** 未检测到 SIM 卡，一键登录不可用 */
    private static final int CODE_NO_SIM = 1023;

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private ShanYanUIConfig uiConfig;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.appId = appId;
        // The context is ignored and nothing is checked, so the callback always reports success on
        // the main thread, whereas the real SDK's init can report failure codes.
        mainHandler.post(() -> listener.onInitResult(CODE_INIT_SUCCESS, "初始化成功"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        uiConfig = config;
    }

    /** 拉起授权页：没有 SIM 卡，授权页打不开，oneKeyLoginListener 不会被调用 */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener oneKeyLoginListener) {
        mainHandler.post(() -> openListener.onOpenResult(CODE_NO_SIM, "未检测到SIM卡，一键登录不可用"));
    }

    /** 关闭授权页：授权页从未打开，无事可做 */
    public void finishAuthActivity() {
    }
}
