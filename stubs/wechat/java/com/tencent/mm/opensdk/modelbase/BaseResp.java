// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// The WeChat app's answer to a request, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    /** The type of the request answered (BaseReq.getType) */
    public int getType() {
        return type;
    }

    /**
     * Four codes here; the SDK adds ERR_SENT_FAILED, ERR_UNSUPPORT and ERR_BAN.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
