// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Conversation kinds.
package com.tencent.imsdk;

/**
 * Lacks the SDK's Invalid and System kinds.
 */
public enum TIMConversationType {
    /** One-to-one chat; the peer is the other user's id. */
    C2C,
    /** Group chat; the peer is the group id. */
    Group
}
