// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    /**
     * Only three of the SDK's element kinds.
     */
    Text, Custom, GroupSystem
}
