// Stand-in for the ShanYan carrier one-key sign-in SDK (com.chuanglan.shanyan_sdk): not served, and there is
// no SIM or carrier here. Answer of OneKeyLoginManager.openLoginAuth: whether the authorisation page opened.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void onOpenResult(int code, String result);
}
