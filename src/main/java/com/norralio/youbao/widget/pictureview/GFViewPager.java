/*
 * A ViewPager for image preview whose only change is guarding the touch-intercept step.
 */
package com.norralio.youbao.widget.pictureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片预览的 ViewPager：多指缩放时 ViewPager 可能抛出 pointerIndex out of range，这里吞掉该异常。
 */
public class GFViewPager extends ViewPager {

    public GFViewPager(Context context) {
        super(context);
    }

    public GFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child view, so a multi-finger zoom
            // carries on instead of throwing out of the touch dispatch.
            return false;
        }
    }
}
