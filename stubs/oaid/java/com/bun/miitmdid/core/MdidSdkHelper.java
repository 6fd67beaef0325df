// Stand-in for the MSA device-id (OAID) SDK (com.bun.miitmdid): not served, and its real package is
// Android-native (.so) and asks the phone's vendor service, which is absent here. It reports the id as
// unsupported, with no supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) listener.OnSupport(false, null);
    }
}
