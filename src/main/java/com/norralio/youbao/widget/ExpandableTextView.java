/*
 * Shows text in full when it fits in three lines, otherwise clipped to three lines with a toggle
 * below. setText measures the full text after layout, and applyState then sets the line limit and
 * label from mCollapsed, which each toggle tap flips.
 */
package com.norralio.youbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的简介文字：超过 COLLAPSED_LINES 行时折叠，点“展开/收起”切换。
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;

    private final TextView mTvContent;
    private final TextView mTvToggle;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvToggle = new TextView(context);
        mTvToggle.setGravity(Gravity.END);
        mTvToggle.setVisibility(GONE);
        mTvToggle.setOnClickListener(v -> {
            mCollapsed = !mCollapsed;
            applyState();
        });
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mTvToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mCollapsed = true;
        // The limit is lifted first, so the posted check counts every line and not the three left
        // by an earlier collapse.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        mTvContent.setText(text);
        // Posted so the line count is read after layout; before layout there are no lines to
        // count.
        mTvContent.post(() -> {
            mTvToggle.setVisibility(mTvContent.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
            applyState();
        });
    }

    public CharSequence getText() {
        return mTvContent.getText();
    }

    private void applyState() {
        // With the toggle hidden, short text keeps no line limit. A five-line text instead gets
        // three lines and "展开", then all its lines and "收起" after a tap.
        if (mTvToggle.getVisibility() != VISIBLE) return;
        mTvContent.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        mTvToggle.setText(mCollapsed ? "展开" : "收起");
    }
}
