// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.LocalIM;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the logged-in user's conversations (a List of ConversationInfo, newest first) to the
     * callback. A one-to-one chat is titled with the other user's nickname when it is known, and
     * each carries its newest message.
     */
    public void loadConversation(IUIKitCallBack callBack) {
        if (LocalIM.get().getLoginUser() == null) {
            BackgroundTasks.getInstance().runOnUiThread(() -> callBack.onError("ConversationManagerKit", LocalIM.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setType(c.getType());
            String title = c.getPeer();
            if (c.getType() == TIMConversationType.C2C) {
                TIMUserProfile p = TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer());
                if (p != null && !p.getNickName().isEmpty()) title = p.getNickName();
            }
            info.setTitle(title);
            TIMMessage last = c.getLastMsg();
            info.setLastMessage(last == null ? null : MessageInfoUtil.fromTIMMessage(last));
            list.add(info);
        }
        // The callback gets a plain List of ConversationInfo here, where TUIKit hands onSuccess
        // its ConversationProvider.
        BackgroundTasks.getInstance().runOnUiThread(() -> callBack.onSuccess(list));
    }
}
