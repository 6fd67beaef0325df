// Stand-in for RWidgetHelper's RFrameLayout (com.ruffian.library.widget): not served here (JitPack only).
// A FrameLayout whose normal-state background colour, border and corner radius come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RFrameLayout extends FrameLayout {
    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RBaseHelper<>(context, this, attrs);
    }
}
