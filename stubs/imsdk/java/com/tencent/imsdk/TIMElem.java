// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. One part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
