// Stand-in for the ShanYan carrier one-key sign-in SDK (com.chuanglan.shanyan_sdk): not served, and there is
// no SIM or carrier here. Result of a one-key login on the authorisation page (never opened here).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void onLoginResult(int code, String result);
}
