// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Kinds of group system notice.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    /** A notice with the server's own payload in userData (the live-room events). */
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
