// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. A one-to-one or group conversation of the logged-in user.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's id, or the group id. */
    public String getPeer() {
        return peer;
    }

    /** The newest message of this conversation, or null. */
    public TIMMessage getLastMsg() {
        List<TIMMessage> all = LocalIM.get().history(type, peer);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Stores the message in this conversation; the callback gets it back once sent. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        LocalIM.get().send(type, peer, msg, callback);
    }

    /**
     * History, newest first: up to count messages older than lastMsg (or the newest ones when
     * lastMsg is null).
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        LocalIM im = LocalIM.get();
        if (im.getLoginUser() == null) {
            im.fail(callback, LocalIM.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Read only from this process's store; the SDK's getMessage also pulls roaming messages
        // from the server.
        List<TIMMessage> all = im.history(type, peer);
        List<TIMMessage> page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            TIMMessage m = all.get(i);
            if (lastMsg == null || m.seq < lastMsg.seq) page.add(m);
        }
        im.succeed(callback, page);
    }
}
