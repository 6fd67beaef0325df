/*
 * Single callback, onSend, that takes no arguments and returns nothing.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

/**
 * 处理输入框和发送按钮事件回调
 */
public interface OnSendListener {
    void onSend();
}
