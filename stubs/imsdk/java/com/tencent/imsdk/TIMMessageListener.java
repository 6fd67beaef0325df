// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Receives new messages on the main thread.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the messages from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
