/*
 * Callback with one no-argument method, onConfirm, that returns nothing.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

public interface OnMoreInputConfirmListener {
    void onConfirm();
}
