// Stand-in for RWidgetHelper's RRelativeLayout (com.ruffian.library.widget): not served here (JitPack only).
// A RelativeLayout whose normal-state background colour, border and corner radius come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RRelativeLayout extends RelativeLayout {
    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RBaseHelper<>(context, this, attrs);
    }
}
