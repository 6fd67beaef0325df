// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Entry point: conversations and message listeners.
package com.tencent.imsdk;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations, the one with the newest message first. */
    public List<TIMConversation> getConversationList() {
        return LocalIM.get().conversations();
    }

    /** Adding a listener that is already registered changes nothing. */
    public void addMessageListener(TIMMessageListener listener) {
        LocalIM.get().addListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        LocalIM.get().removeListener(listener);
    }
}
