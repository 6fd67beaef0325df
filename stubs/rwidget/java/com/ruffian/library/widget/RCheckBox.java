// Stand-in for RWidgetHelper's RCheckBox (com.ruffian.library.widget): not served here (JitPack only).
// A check box whose normal-state background shape, text colour and icons come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class RCheckBox extends AppCompatCheckBox {
    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RTextViewHelper(context, this, attrs);
    }
}
