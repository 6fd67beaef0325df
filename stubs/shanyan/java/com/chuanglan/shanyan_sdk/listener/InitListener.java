// Stand-in for the ShanYan carrier one-key sign-in SDK (com.chuanglan.shanyan_sdk): not served, and there is
// no SIM or carrier here. Answer of OneKeyLoginManager.init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void onInitResult(int code, String result);
}
