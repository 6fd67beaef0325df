// Stand-in for RWidgetHelper's view helper (com.ruffian.library.widget): not served here (JitPack only).
// Written from the app's callers: paints the view's background as a GradientDrawable from the normal-state
// background colour, border and corner radius.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ruffian.library.widget.R;

public class RBaseHelper<T extends RBaseHelper<T>> {
    protected final View view;
    private Integer backgroundColorNormal;
    private int borderColorNormal;
    private int borderWidthNormal;
    private float cornerRadius;
    private boolean shaped;

    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RWidget);
        if (a.hasValue(R.styleable.RWidget_background_normal)) {
            backgroundColorNormal = a.getColor(R.styleable.RWidget_background_normal, 0);
            shaped = true;
        }
        if (a.hasValue(R.styleable.RWidget_border_color_normal)) {
            borderColorNormal = a.getColor(R.styleable.RWidget_border_color_normal, 0);
            shaped = true;
        }
        if (a.hasValue(R.styleable.RWidget_border_width_normal)) {
            borderWidthNormal = a.getDimensionPixelSize(R.styleable.RWidget_border_width_normal, 0);
            shaped = true;
        }
        if (a.hasValue(R.styleable.RWidget_corner_radius)) {
            cornerRadius = a.getDimension(R.styleable.RWidget_corner_radius, 0f);
            shaped = true;
        }
        a.recycle();
        if (shaped) applyBackground();
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        return reshape();
    }

    public int getBorderColorNormal() {
        return borderColorNormal;
    }

    public T setBorderColorNormal(int color) {
        borderColorNormal = color;
        return reshape();
    }

    public T setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        return reshape();
    }

    public T setCornerRadius(int radius) {
        cornerRadius = radius;
        return reshape();
    }

    private T reshape() {
        shaped = true;
        applyBackground();
        return self();
    }

    /**
     * Only the normal state is painted, as a single GradientDrawable. The library also builds
     * pressed, disabled, checked and selected backgrounds into a state list, and adds gradients
     * and ripple.
     */
    private void applyBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(backgroundColorNormal != null ? backgroundColorNormal : 0);
        d.setCornerRadius(cornerRadius);
        if (borderWidthNormal > 0) d.setStroke(borderWidthNormal, borderColorNormal);
        view.setBackground(d);
    }
}
