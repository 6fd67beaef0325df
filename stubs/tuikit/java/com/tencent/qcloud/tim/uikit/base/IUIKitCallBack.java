// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
