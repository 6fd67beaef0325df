// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. Profiles of users.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The profile held for this user, or null when none was ever set. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return LocalIM.get().getProfile(identifier);
    }
}
