// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. This is the in-process IM behind the TIM and V2TIM
// stand-ins: who is logged in, users' profiles, and every message, kept for history.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalIM {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** Sender of the notices the server posts to groups. */
    public static final String SYSTEM_SENDER = "@TIM#SYSTEM";

    private static final LocalIM INSTANCE = new LocalIM();

    public static LocalIM get() {
        return INSTANCE;
    }

    private String loginUser;
    private final Map<String, TIMUserProfile> profiles = new LinkedHashMap<>();
    /** Every stored message, oldest first. */
    private final List<TIMMessage> messages = new ArrayList<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private long nextSeq = 1;

    private LocalIM() {
    }

    /** Logs the user in; whoever was logged in before is logged out. */
    public synchronized void login(String userId) {
        // No user signature and no callback here; the SDK's login is checked by the server and
        // answers through a callback.
        loginUser = userId;
    }

    /** The logged-in user's id, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    synchronized TIMUserProfile getProfile(String userId) {
        return profiles.get(userId);
    }

    /** Replaces the user's profile; a null field keeps the value held before. */
    public synchronized void setProfile(String userId, String nickName, String faceUrl) {
        TIMUserProfile old = profiles.get(userId);
        if (nickName == null) nickName = old == null ? "" : old.getNickName();
        if (faceUrl == null) faceUrl = old == null ? "" : old.getFaceUrl();
        profiles.put(userId, new TIMUserProfile(userId, nickName, faceUrl));
    }

    void addListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    void removeListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores a message the logged-in user sends. The sender's own listeners don't get it back, as
     * the sending screen shows it itself; the other users of a one-to-one chat or group are not in
     * this process.
     */
    void send(TIMConversationType type, String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (type == null || peer == null || peer.isEmpty() || msg == null || msg.getElementCount() == 0) {
                fail(callback, ERR_INVALID_PARAMETERS, "no conversation or empty message");
                return;
            }
            // A message already stored (sent again after a failure) is not stored twice.
            if (msg.seq == 0) {
                msg.type = type;
                msg.target = peer;
                msg.sender = loginUser;
                store(msg);
            }
        }
        succeed(callback, msg);
    }

    /** A one-to-one message from another user to the logged-in user. Dropped when nobody is logged in. */
    public void receiveC2C(String sender, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        synchronized (this) {
            if (loginUser == null) return;
            msg.type = TIMConversationType.C2C;
            msg.target = loginUser;
            msg.sender = sender;
            store(msg);
        }
        deliver(msg);
    }

    /** A message another user sent to a group. Dropped when nobody is logged in. */
    public void receiveGroup(String groupId, String sender, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        synchronized (this) {
            if (loginUser == null) return;
            msg.type = TIMConversationType.Group;
            msg.target = groupId;
            msg.sender = sender;
            msg.receivedBy = loginUser;
            store(msg);
        }
        deliver(msg);
    }

    /**
     * A custom notice the app's server posts to a group (the live-room events: bids, hammer,
     * entries, ...); userData is the server's payload.
     */
    public void receiveGroupSystemMessage(String groupId, byte[] userData) {
        receiveGroup(groupId, SYSTEM_SENDER,
                new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, groupId, userData));
    }

    private void store(TIMMessage msg) {
        msg.seq = nextSeq++;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    private void deliver(TIMMessage msg) {
        post(() -> {
            List<TIMMessage> batch = new ArrayList<>();
            batch.add(msg);
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(batch)) break;
            }
        });
    }

    /** The conversation the message belongs to, as the logged-in user sees it. */
    synchronized String peerOf(TIMMessage msg) {
        if (msg.type == TIMConversationType.C2C && msg.target != null && msg.target.equals(loginUser)) {
            return msg.sender;
        }
        return msg.target;
    }

    private boolean involvesLoginUser(TIMMessage m) {
        if (loginUser == null) return false;
        if (loginUser.equals(m.sender)) return true;
        return m.type == TIMConversationType.C2C ? loginUser.equals(m.target) : loginUser.equals(m.receivedBy);
    }

    /** The logged-in user's messages of one conversation, oldest first. */
    synchronized List<TIMMessage> history(TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        for (TIMMessage m : messages) {
            if (m.type != type || !peer.equals(peerOf(m))) continue;
            // A group's history is the group's; a one-to-one history is the logged-in user's own.
            if (type == TIMConversationType.Group || involvesLoginUser(m)) out.add(m);
        }
        return out;
    }

    /** The logged-in user's conversations, the one with the newest message first. */
    synchronized List<TIMConversation> conversations() {
        Map<String, TIMConversation> byKey = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            TIMMessage m = messages.get(i);
            if (!involvesLoginUser(m)) continue;
            String peer = peerOf(m);
            String key = m.type + "/" + peer;
            if (!byKey.containsKey(key)) byKey.put(key, new TIMConversation(m.type, peer));
        }
        return new ArrayList<>(byKey.values());
    }

    synchronized boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }

    /** Callbacks and deliveries run on the main thread, as the SDK's do. */
    public void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public <T> void succeed(TIMValueCallBack<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    public void fail(TIMValueCallBack<?> callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }
}
