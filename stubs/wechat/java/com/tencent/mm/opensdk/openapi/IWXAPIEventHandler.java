// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// Implemented by wxapi.WXEntryActivity / WXPayEntryActivity; IWXAPI.handleIntent calls it.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
