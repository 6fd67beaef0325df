// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served package loads Android-only native
// libraries, and there is no IM service here. A notice the server posts to a group.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, byte[] userData) {
        this.subtype = subtype;
        this.groupId = groupId;
        this.userData = userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
