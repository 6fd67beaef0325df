// Stand-in for RWidgetHelper's RLinearLayout (com.ruffian.library.widget): not served here (JitPack only).
// A LinearLayout whose normal-state background colour, border and corner radius come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RLinearLayout extends LinearLayout {
    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RBaseHelper<>(context, this, attrs);
    }
}
