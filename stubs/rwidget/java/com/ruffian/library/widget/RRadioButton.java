// Stand-in for RWidgetHelper's RRadioButton (com.ruffian.library.widget): not served here (JitPack only).
// A radio button whose normal-state background shape, text colour and icons come from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class RRadioButton extends AppCompatRadioButton {
    public RRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RTextViewHelper(context, this, attrs);
    }
}
