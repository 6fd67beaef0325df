// Stand-in for the Tencent IM SDK v2 API (com.tencent.imsdk.v2): the served package loads
// Android-only native libraries, and there is no IM service here. Outcome of a call, on the main thread.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
