// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// The app's handle on the WeChat app (WXAPIFactory.createWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app, which answers by starting the app's wxapi entry activity */
    boolean sendReq(BaseReq req);

    /** Reads the WeChat app's answer from the entry activity's intent and passes it to handler.onResp */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
