// Stand-in for WheelView (com.contrarywind.view.WheelView): not served here. Written from the app's callers:
// a vertical wheel showing its adapter's items around a centre row; dragging and flinging scroll it, it
// settles on the nearest item and reports a newly picked item to its OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int IDLE = 0, DRAG = 1, FLING = 2, SETTLE = 3;

    private WheelAdapter adapter;
    private boolean cyclic = true;
    private int itemsVisibleCount = 5;
    private float lineSpacingMultiplier = 2f;
    private int currentItem;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private VelocityTracker velocityTracker;
    /** Scroll position in px: item i is centred at offset i * itemHeight(). */
    private float offset;
    private float lastY, downY;
    private int state = IDLE;

    /**
     * This stub passes attrs only to View and reads none of the wheel's own XML attributes, so
     * text size, colours and line spacing stay at the values set here. The library's WheelView
     * reads these from its styleable attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Sets the items; the current index is kept when still in range. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        state = IDLE;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves the wheel to index without reporting it. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        state = IDLE;
        currentItem = Math.max(0, Math.min(index, count() - 1));
        offset = currentItem * itemHeight();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Whether scrolling past the last item comes back to the first (default true). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getItemsVisibleCount() {
        return itemsVisibleCount;
    }

    /** Rows shown at once, the picked one in the middle. */
    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /** Row height as a multiple of the text size. */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        offset = currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    private float maxOffset() {
        return Math.max(0, count() - 1) * itemHeight();
    }

    private String textAt(int index) {
        return String.valueOf(adapter.getItem(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = itemsVisibleCount % 2 == 0 ? itemsVisibleCount + 1 : itemsVisibleCount;
        int h = (int) Math.ceil(itemHeight() * rows) + getPaddingTop() + getPaddingBottom();
        float textW = 0;
        for (int i = 0; i < count(); i++) textW = Math.max(textW, centerPaint.measureText(textAt(i)));
        int w = (int) Math.ceil(textW) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        int n = count();
        if (n == 0 || h <= 0) return;
        int half = itemsVisibleCount / 2 + 1;
        int first = (int) Math.floor(offset / h);
        for (int k = first - half; k <= first + half + 1; k++) {
            int index = cyclic ? Math.floorMod(k, n) : k;
            if (index < 0 || index >= n) continue;
            float y = centerY + k * h - offset;
            boolean center = Math.abs(y - centerY) < h / 2;
            Paint p = center ? centerPaint : outerPaint;
            float baseline = y - (p.descent() + p.ascent()) / 2;
            canvas.drawText(textAt(index), centerX, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                state = IDLE;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (state != DRAG && Math.abs(y - downY) > touchSlop) state = DRAG;
                if (state == DRAG) {
                    scrollTo(offset + lastY - y);
                    lastY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (state == DRAG && Math.abs(vy) > minFling) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                    scroller.fling(0, Math.round(offset), 0, (int) -vy, 0, 0, min, max);
                    state = FLING;
                    removeCallbacks(animationStep);
                    postOnAnimation(animationStep);
                } else {
                    settle();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(float newOffset) {
        offset = cyclic ? newOffset : Math.max(0, Math.min(newOffset, maxOffset()));
        invalidate();
    }

    /** One animation frame of a fling or a settle. */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            if (state != FLING && state != SETTLE) return;
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrY());
                postOnAnimation(this);
            } else if (state == FLING) {
                settle();
            } else {
                state = IDLE;
                pick();
            }
        }
    };

    /** Scrolls to the nearest item, then picks it. */
    private void settle() {
        float h = itemHeight();
        int target = Math.round(Math.round(offset / h) * h);
        int start = Math.round(offset);
        if (target == start) {
            state = IDLE;
            pick();
            return;
        }
        scroller.startScroll(0, start, 0, target - start, 200);
        state = SETTLE;
        removeCallbacks(animationStep);
        postOnAnimation(animationStep);
    }

    private void pick() {
        int n = count();
        if (n == 0) return;
        int k = Math.round(offset / itemHeight());
        int index = cyclic ? Math.floorMod(k, n) : Math.max(0, Math.min(k, n - 1));
        offset = index * itemHeight();
        invalidate();
        if (index != currentItem) {
            currentItem = index;
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(index);
        }
    }
}
