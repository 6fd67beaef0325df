// Stand-in for the Tencent IM SDK v2 API (com.tencent.imsdk.v2): the served package loads
// Android-only native libraries, and there is no IM service here. Result of a call, on the main thread.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
