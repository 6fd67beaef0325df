/*
 * Builds each preview page as a fresh ImageView loaded through Glide, with a touch listener that
 * sorts each gesture into a tap, a vertical drag, or a horizontal swipe left to the ViewPager.
 * Drag offsets are measured from the down point in screen coordinates and reported on every move
 * once a drag has started.
 */
package com.norralio.youbao.widget.pictureview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 大图预览的每一页：单击回调 onPhotoClick，按住拖动回调 onDrag(相对按下点的位移)，松手回调 onDragFinish。
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    public interface PhotoCallback {
        void onPhotoClick();

        void onDrag(float x, float y);

        void onDragFinish();
    }

    private final Activity mActivity;
    private final List<PhotoInfo> mList;
    private final PhotoCallback mCallback;

    public PhotoPreviewAdapter(Activity activity, List<PhotoInfo> list, PhotoCallback callback) {
        mActivity = activity;
        mList = list;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view for each page; destroyItem removes it, and the view itself is the page key,
        // matching isViewFromObject.
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(mActivity).load(mList.get(position).getPhotoPath()).into(imageView);
        final int touchSlop = android.view.ViewConfiguration.get(mActivity).getScaledTouchSlop();
        imageView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates keep the offsets right even when onDrag moves
                        // this view.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragging = false;
                        // Consuming the down event is what makes this view receive the rest of the
                        // gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // 横向滑动交给 ViewPager 翻页，竖向才算拖动
                        if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                            // A drag starts only past the touch slop and when the move is mostly
                            // vertical: with a 24 px slop, dy 30 and dx 10 starts one, but dx 40
                            // and dy 30 doesn't.
                            dragging = true;
                            // From here on, the pager can no longer take the gesture for paging.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (dragging) mCallback.onDrag(dx, dy);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // An up without a drag counts as a tap, even after a small move under the
                        // slop.
                        if (dragging) mCallback.onDragFinish();
                        else mCallback.onPhotoClick();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel, as when the pager takes a horizontal swipe, ends a drag but
                        // never counts as a tap.
                        if (dragging) mCallback.onDragFinish();
                        return true;
                }
                // Other actions, such as a second finger, go unhandled.
                return false;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
