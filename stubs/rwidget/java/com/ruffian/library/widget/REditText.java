// Stand-in for RWidgetHelper's REditText (com.ruffian.library.widget): not served here (JitPack only).
// An edit text whose normal-state background shape, text colour and icons come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class REditText extends AppCompatEditText {
    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RTextViewHelper(context, this, attrs);
    }
}
