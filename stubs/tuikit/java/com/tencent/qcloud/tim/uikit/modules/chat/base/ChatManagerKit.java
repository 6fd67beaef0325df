// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation behind a chat view: loads its history into the message list, sends messages
 * and adds those that arrive for it.
 */
public class ChatManagerKit implements TIMMessageListener {
    private static final String MODULE = "ChatManagerKit";
    /** How many of the newest messages a chat shows when it opens. */
    private static final int HISTORY_COUNT = 50;

    private final MessageLayout messageLayout;
    private ChatInfo chatInfo;
    private TIMConversation conversation;

    public ChatManagerKit(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Opens the chat: its history is loaded and new messages for it are listened to. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        conversation = TIMManager.getInstance().getConversation(info.getType(), info.getId());
        conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> newestFirst) {
                List<MessageInfo> list = new ArrayList<>();
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    MessageInfo m = MessageInfoUtil.fromTIMMessage(newestFirst.get(i));
                    if (m != null) list.add(m);
                }
                messageLayout.addHistory(list);
            }
        });
        startListening();
    }

    public void startListening() {
        if (conversation != null) TIMManager.getInstance().addMessageListener(this);
    }

    public void stopListening() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * Sends the message to the chat and shows it, marked as sending until the IM answers. retry:
     * the message is one already shown whose send failed, so it is not added again.
     */
    public void sendMessage(MessageInfo info, boolean retry, IUIKitCallBack callBack) {
        if (conversation == null) {
            if (callBack != null) callBack.onError(MODULE, -1, "no chat opened");
            return;
        }
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (retry) messageLayout.updateMessage(info);
        else messageLayout.addMessage(info);
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                messageLayout.updateMessage(info);
                if (callBack != null) callBack.onError(MODULE, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                messageLayout.updateMessage(info);
                if (callBack != null) callBack.onSuccess(info);
            }
        });
    }

    /** Adds the messages of this chat; others are left to the other listeners. */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            TIMConversation c = msg.getConversation();
            if (c == null || c.getType() != chatInfo.getType() || !c.getPeer().equals(chatInfo.getId())) continue;
            MessageInfo info = MessageInfoUtil.fromTIMMessage(msg);
            if (info != null) messageLayout.addMessage(info);
        }
        return false;
    }
}
