// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.io.Serializable;

/**
 * A message as a chat screen shows it. Its fields are transient: subclasses such as GoodsInfo are
 * the card data, put into Intents and written as JSON, and carry none of them.
 */
public class MessageInfo implements Serializable {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private transient TIMMessage timMessage;
    private transient TIMElem element;
    private transient int msgType;
    private transient int status;

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** The message's first element: a TIMTextElem for text, a TIMCustomElem for custom messages. */
    public TIMElem getElement() {
        return element;
    }

    public void setElement(TIMElem element) {
        this.element = element;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Sent by the logged-in user (a message not yet sent counts as his). */
    public boolean isSelf() {
        return timMessage == null || timMessage.getSender().isEmpty() || timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage == null ? "" : timMessage.getSender();
    }
}
