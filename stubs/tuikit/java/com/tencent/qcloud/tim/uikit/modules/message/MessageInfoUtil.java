// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    /** A custom message: data (UTF-8) is the payload, desc names its kind. */
    public static MessageInfo buildCustomMessage(String data, String desc) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        elem.setDesc(desc == null ? "" : desc);
        return build(elem, MessageInfo.MSG_TYPE_CUSTOM);
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return build(elem, MessageInfo.MSG_TYPE_TEXT);
    }

    private static MessageInfo build(TIMElem elem, int type) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setElement(elem);
        info.setMsgType(type);
        return info;
    }

    /** A sent or received message for a chat screen; null for kinds a chat doesn't show (group notices). */
    public static MessageInfo fromTIMMessage(TIMMessage msg) {
        if (msg.getElementCount() == 0) return null;
        TIMElem elem = msg.getElement(0);
        int type;
        // Only a text or custom first element becomes a message here, and any other kind gives
        // null; TUIKit's own converter also turns images, voice, video, files and group tips into
        // messages.
        if (elem.getType() == TIMElemType.Text) type = MessageInfo.MSG_TYPE_TEXT;
        else if (elem.getType() == TIMElemType.Custom) type = MessageInfo.MSG_TYPE_CUSTOM;
        else return null;
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setElement(elem);
        info.setMsgType(type);
        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
        return info;
    }
}
