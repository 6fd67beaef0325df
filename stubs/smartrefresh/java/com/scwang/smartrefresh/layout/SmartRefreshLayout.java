// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): not served here; written from the app's callers.
// A FrameLayout around the list: pulling down at the top runs the refresh listener, reaching the end of the list
// (by scrolling or by pulling up at the bottom) runs the load-more listener while load-more is enabled and there
// is more data. The content follows the finger and springs back when the refresh or load-more is finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    /** how far (px) the content must be pulled to trigger */
    private final int triggerDistance;
    private float downY;
    /** 1 = pulling down (refresh), -1 = pulling up (load more), 0 = not dragging */
    private int dragDirection;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) triggerLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the content simply springs back, whereas the library's
        // header shows a success or failure state before it closes.
        refreshing = false;
        springBack();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        springBack();
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // Here this only stops further load-more; the library also switches its footer to a
        // no-more-data display.
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Shows the refreshing state and runs the refresh listener on the next frame. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        View content = content();
        // The content jumps straight to the trigger offset and no header is shown, unlike the
        // library, which animates its header open.
        if (content != null) content.setTranslationY(triggerDistance);
        post(this::triggerRefresh);
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        View target = scrollTarget(child);
        if (target instanceof RecyclerView) ((RecyclerView) target).addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0) startDragIfPulled(dy);
                if (dragDirection != 0 && content != null) {
                    float offset = dy * DRAG_RATE;
                    // keep the content on the side it was pulled to
                    content.setTranslationY(dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = content == null ? 0 : Math.abs(content.getTranslationY());
                int direction = dragDirection;
                dragDirection = 0;
                if (direction > 0 && pulled >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    content.animate().translationY(triggerDistance).setDuration(150).start();
                    triggerRefresh();
                } else {
                    springBack();
                    if (direction < 0 && pulled >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        triggerLoadMore();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfPulled(float dy) {
        if (refreshing || loading || Math.abs(dy) <= touchSlop) return;
        View target = scrollTarget(content());
        if (target == null) return;
        if (dy > 0 && enableRefresh && !target.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < 0 && canLoadMore() && !target.canScrollVertically(1)) {
            dragDirection = -1;
        }
        if (dragDirection != 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    private void triggerRefresh() {
        if (!enableRefresh || refreshing || loading) {
            springBack();
            return;
        }
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        else finishRefresh();
    }

    private void triggerLoadMore() {
        if (!canLoadMore() || refreshing || loading || loadMoreListener == null) return;
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    private void springBack() {
        View content = content();
        if (content != null && content.getTranslationY() != 0) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    /** The hosted view: the first child. */
    private View content() {
        // The library also accepts header and footer children declared in XML and picks the
        // content from among them; here any first child is taken as the content.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The view that scrolls inside the hosted view (the list itself when it is wrapped). */
    private static View scrollTarget(View view) {
        if (view == null) return null;
        if (isScrollable(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTarget(group.getChildAt(i));
                if (found != null && isScrollable(found)) return found;
            }
        }
        return view;
    }

    private static boolean isScrollable(View view) {
        return view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView;
    }
}
