// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// A request the app hands to the WeChat app through IWXAPI.sendReq; its type comes back on the response.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 登录, 2 分享 (WXEntryActivity 按此区分), 其余为支付与小程序 */
    public abstract int getType();
}
