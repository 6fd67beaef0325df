// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. A message: its elements, and once sent or received,
// its sender, conversation and time.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    // Set by LocalIM when the message is stored.
    long seq;
    TIMConversationType type;
    /** The group id, or for a one-to-one message the user it was sent to. */
    String target;
    String sender;
    /** For group messages: the user who was logged in when it arrived. */
    String receivedBy;
    long timestamp;

    public TIMMessage() {
    }

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** Empty until the message is sent or received. */
    public String getSender() {
        return sender == null ? "" : sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(LocalIM.get().getLoginUser());
    }

    /** Seconds since the epoch; 0 until the message is sent or received. */
    public long timestamp() {
        return timestamp;
    }

    /** The conversation as the logged-in user sees it; null until the message is sent or received. */
    public TIMConversation getConversation() {
        if (type == null) return null;
        return new TIMConversation(type, LocalIM.get().peerOf(this));
    }

    /** Deletes the message from its conversation's history. */
    public boolean remove() {
        return LocalIM.get().remove(this);
    }
}
