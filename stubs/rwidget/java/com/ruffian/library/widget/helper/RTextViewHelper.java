// Stand-in for RWidgetHelper's text helper (com.ruffian.library.widget): not served here (JitPack only).
// Written from the app's callers: on top of the background shape, sets the normal text colour and the
// left / right icons (compound drawables at their own size).
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.R;

/**
 * This helper handles only the normal text colour and the left and right icons, drawn at their
 * intrinsic size. The library also applies pressed, disabled and selected colours and icons, top
 * and bottom icons, and icon width and height.
 */
public class RTextViewHelper extends RBaseHelper<RTextViewHelper> {
    private final TextView textView;
    private int textColorNormal;

    public RTextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        textView = view;
        textColorNormal = view.getCurrentTextColor();
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RWidget);
        if (a.hasValue(R.styleable.RWidget_text_color_normal)) {
            setTextColorNormal(a.getColor(R.styleable.RWidget_text_color_normal, textColorNormal));
        }
        Drawable left = a.getDrawable(R.styleable.RWidget_icon_normal_left);
        if (left != null) setIconNormalLeft(left);
        Drawable right = a.getDrawable(R.styleable.RWidget_icon_normal_right);
        if (right != null) setIconNormalRight(right);
        a.recycle();
    }

    public int getTextColorNormal() {
        return textColorNormal;
    }

    public RTextViewHelper setTextColorNormal(int color) {
        textColorNormal = color;
        textView.setTextColor(color);
        return this;
    }

    public RTextViewHelper setIconNormalLeft(Drawable icon) {
        return setIcon(0, icon);
    }

    public RTextViewHelper setIconNormalRight(Drawable icon) {
        return setIcon(2, icon);
    }

    private RTextViewHelper setIcon(int side, Drawable icon) {
        Drawable[] d = textView.getCompoundDrawablesRelative();
        d[side] = icon;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
        return this;
    }
}
