// Stand-in for the Tencent IM SDK v2 API (com.tencent.imsdk.v2): the served package loads
// Android-only native libraries, and there is no IM service here. Profiles of the in-process IM
// (com.tencent.imsdk.LocalIM).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.LocalIM;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private final Set<String> joinedGroups = new HashSet<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * One profile per id, in order. A user whose profile was never set gets one with only the id,
     * as the accounts themselves live on the app's server.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        LocalIM im = LocalIM.get();
        if (im.getLoginUser() == null) {
            im.post(() -> callback.onError(LocalIM.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMUserFullInfo> out = new ArrayList<>();
        for (String id : userIDList) {
            TIMUserProfile p = TIMFriendshipManager.getInstance().queryUserProfile(id);
            out.add(p == null ? new V2TIMUserFullInfo(id, "", "") : new V2TIMUserFullInfo(id, p.getNickName(), p.getFaceUrl()));
        }
        im.post(() -> callback.onSuccess(out));
    }

    /** Sets the logged-in user's nickname and avatar; fields left null keep their values. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        LocalIM im = LocalIM.get();
        String self = im.getLoginUser();
        if (self == null) {
            im.post(() -> callback.onError(LocalIM.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        im.setProfile(self, info.getNickName(), info.getFaceUrl());
        im.post(callback::onSuccess);
    }

    /** Joins a group. The in-process IM hands every group's messages to the listeners, so this only records it. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        LocalIM im = LocalIM.get();
        if (im.getLoginUser() == null) {
            im.post(() -> callback.onError(LocalIM.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        synchronized (joinedGroups) {
            joinedGroups.add(groupID);
        }
        im.post(callback::onSuccess);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (joinedGroups) {
            joinedGroups.remove(groupID);
        }
        LocalIM.get().post(callback::onSuccess);
    }
}
