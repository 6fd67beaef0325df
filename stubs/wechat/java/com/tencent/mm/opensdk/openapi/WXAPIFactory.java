// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// The WeChat app's part is played here, and it counts as installed. sendReq answers as the user would in
// WeChat, by starting the app's own <package>.wxapi.WXEntryActivity (sign-in, share, mini program) or
// .wxapi.WXPayEntryActivity (WeChat Pay) with the answer in the intent's extras; handleIntent reads it back
// into onResp. Sign-in is confirmed with a new one-time code (the code goes to the server at
// HostConfig.wxApiHost); a share is sent; a payment, by WeChat Pay or in a mini program, is never made: the
// user cancels, so nothing gets paid here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The appId and checkSignature arguments are ignored here, while in the SDK they tie the
        // API to the app's WeChat registration and decide whether WeChat's signature is checked.
        return new WXApp(context.getApplicationContext());
    }

    private static final class WXApp implements IWXAPI {
        private static final String TYPE = "wx_resp_type";
        private static final String ERR_CODE = "wx_resp_err_code";
        private static final String TRANSACTION = "wx_resp_transaction";
        private static final String CODE = "wx_resp_code";
        private static final String STATE = "wx_resp_state";

        private final Context context;

        WXApp(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the SDK reports whether the WeChat app is really installed on the
            // device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent().putExtra(TYPE, req.getType()).putExtra(TRANSACTION, req.transaction);
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                // 用户在微信里确认登录：一个只能用一次的新 code，state 原样带回
                answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(CODE, UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else {
                // 微信支付或小程序(支付)：用户没有付款就返回
                answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                if (req instanceof PayReq) entry = ".wxapi.WXPayEntryActivity";
            }
            answer.setClassName(context.getPackageName(), context.getPackageName() + entry);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE)) return false;
            BaseResp resp;
            if (intent.hasExtra(CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                auth.state = intent.getStringExtra(STATE);
                resp = auth;
            } else {
                // Any answer other than sign-in becomes a plain BaseResp of the sent type, mini
                // program included, where the SDK gives the matching Resp subclass.
                resp = new BaseResp(intent.getIntExtra(TYPE, 0));
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
