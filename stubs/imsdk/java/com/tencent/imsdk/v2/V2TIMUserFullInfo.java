// Stand-in for the Tencent IM SDK v2 API (com.tencent.imsdk.v2): the served package loads
// Android-only native libraries, and there is no IM service here. A user's profile.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String userID = "";
    private String nickName;
    private String faceUrl;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID, String nickName, String faceUrl) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    /** Left unset (null), setSelfInfo keeps the nickname held before. */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Left unset (null), setSelfInfo keeps the avatar held before. */
    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
