// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.OnMoreInputConfirmListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;

/**
 * The input line of a chat: the "+" button that opens the panel of more actions, the text box and
 * the send button (R.id.send_btn; the chat view handles its taps).
 */
public class InputLayout extends LinearLayout {
    private final EditText input;
    private final LinearLayout morePanel;
    private OnMoreInputConfirmListener moreInputConfirmListener;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F7F7);
        inflate(context, R.layout.tuikit_chat_input, this);
        input = findViewById(R.id.tuikit_input_text);
        morePanel = findViewById(R.id.tuikit_more_panel);
        findViewById(R.id.tuikit_more_btn).setOnClickListener(v ->
                morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    /** The text typed so far. */
    public Editable getInputText() {
        return input.getText();
    }

    /**
     * Adds an action to the "more" panel. A tap closes the panel, runs the action and then the
     * more-input confirm listener.
     */
    public void addAction(InputMoreActionUnit action) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.tuikit_input_more_action, morePanel, false);
        ((ImageView) item.findViewById(R.id.tuikit_action_icon)).setImageResource(action.getIconResId());
        ((TextView) item.findViewById(R.id.tuikit_action_title)).setText(action.getTitleId());
        item.setOnClickListener(v -> {
            morePanel.setVisibility(GONE);
            if (action.getOnClickListener() != null) action.getOnClickListener().onClick(v);
            if (moreInputConfirmListener != null) moreInputConfirmListener.onConfirm();
        });
        // The "more" panel holds only the actions added here, whereas TUIKit's own input layout
        // already offers its built-in photo, camera, video and file actions before any are added.
        morePanel.addView(item);
    }

    /**
     * Turns the sending of files off. This stand-in has no file picking or upload, so its panel
     * never offers files and there is nothing to turn off.
     */
    public void disableSendFileAction(boolean disable) {
    }

    public void setMoreInputConfirmListener(OnMoreInputConfirmListener listener) {
        moreInputConfirmListener = listener;
    }
}
