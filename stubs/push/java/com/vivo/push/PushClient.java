// Stand-in for the vivo push SDK (com.vivo.push): not served, and there is no push service here. It only
// records that it was initialised; no message ever arrives.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static PushClient instance;
    private boolean initialized;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
        initialized = true;
    }
}
