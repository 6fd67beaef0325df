// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.GoodsNoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.OnSendListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * A chat screen's view: a title bar, the goods bar, the message list and the input line.
 * setChatInfo opens a one-to-one or group chat of the logged-in user.
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final GoodsNoticeLayout goodsLayout;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final ChatManagerKit chatManager;
    private OnSendListener sendListener;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_chat_layout, this);
        titleBar = findViewById(R.id.tuikit_chat_title_bar);
        goodsLayout = findViewById(R.id.tuikit_chat_goods);
        messageLayout = findViewById(R.id.tuikit_chat_message_layout);
        inputLayout = findViewById(R.id.tuikit_chat_input_layout);
        chatManager = new ChatManagerKit(messageLayout);
        inputLayout.findViewById(R.id.send_btn).setOnClickListener(v -> onSendClick());
    }

    /** Default behaviour: the title bar's left button closes the screen. */
    public void initDefault() {
        // Only the back action is wired here; the library's initDefault also sets up the default
        // handlers of the input and message layouts.
        titleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
    }

    /** Opens the chat: the title is its name, and its history is shown. */
    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        chatManager.setChatInfo(chatInfo);
    }

    public ChatManagerKit getChatManager() {
        return chatManager;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public void sendMessage(MessageInfo info, boolean retry) {
        chatManager.sendMessage(info, retry, null);
    }

    /** Shows the product in the goods bar (setGoodsVisibility shows the bar). */
    public void setGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo != null) goodsLayout.setGoodsInfo(goodsInfo);
    }

    public void setGoodsVisibility(int visibility) {
        goodsLayout.setVisibility(visibility);
    }

    /**
     * Run when the send button is tapped while the goods bar shows (before the typed text goes
     * out); the bar then hides, as its product has gone to the chat.
     */
    public void setSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    private void onSendClick() {
        if (sendListener != null && goodsLayout.getVisibility() == View.VISIBLE) {
            sendListener.onSend();
            goodsLayout.setVisibility(View.GONE);
        }
        Editable input = inputLayout.getInputText();
        String text = input.toString().trim();
        if (text.isEmpty()) return;
        input.clear();
        chatManager.sendMessage(MessageInfoUtil.buildTextMessage(text), false, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        chatManager.startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        chatManager.stopListening();
        super.onDetachedFromWindow();
    }
}
