// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// Opening a mini program (by its original id and page path) inside the WeChat app, e.g. to pay an order.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXLaunchMiniProgram {
    private WXLaunchMiniProgram() {
    }

    public static class Req extends BaseReq {
        /**
         * The SDK also has MINIPROGRAM_TYPE_TEST (1) between these two.
         */
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;
        public static final int MINIPROGRAM_TYPE_PREVIEW = 2;

        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public int getType() {
            return 19;
        }
    }
}
