/*
 * A banner that builds each page by inflating the setData layout and handing it to the loadImage
 * callback with the item, the tip and the position. One Runnable drives auto-play:
 * scheduleAutoPlay cancels any pending run and reposts it only while auto-play is enabled, the
 * view is attached and there is more than one item. Each run reschedules itself, so at most one
 * run is ever pending. Detaching cancels it and attaching starts it again.
 */
package com.norralio.youbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品/拍品详情顶部的图片与视频轮播：每页按 setData 给的布局创建，由 loadImage 的回调填充；
 * 开启自动轮播时每隔 AUTO_PLAY_INTERVAL 翻到下一页（有视频时详情页会关闭自动轮播）。
 */
public class XBannerVideosView extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    public interface XBannerAdapter {
        void loadBanner(XBannerVideosView banner, List<?> data, Object model, String tip, View view, int position);
    }

    /**
     * setData replaces this list rather than filling it, copying the caller's list so later
     * changes to that list don't reach the pager.
     */
    public List<Object> mDatas = new ArrayList<>();
    private final ViewPager mViewPager;
    private XBannerAdapter mAdapter;
    private int mLayoutRes;
    private String mTip = "";
    private boolean mAutoPlayAble = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                // Wraps to the first page: with three items on page 2, (2 + 1) % 3 gives 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
            }
            scheduleAutoPlay();
        }
    };

    public XBannerVideosView(Context context) {
        this(context, null);
    }

    public XBannerVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stored: pages created while it is null stay as inflated and aren't filled when it is
     * set later, so set it before setData.
     */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so each call keeps the earlier listeners.
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        scheduleAutoPlay();
    }

    public void setData(int layoutRes, List<?> data, String tip) {
        mLayoutRes = layoutRes;
        mTip = tip;
        mDatas = new ArrayList<>(data);
        // A new adapter each time makes the pager rebuild every page from the new data.
        mViewPager.setAdapter(new BannerPagerAdapter());
        scheduleAutoPlay();
    }

    private void scheduleAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlayAble && mDatas.size() > 1 && isAttachedToWindow()) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoPlayTask);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated against the container for its layout params but added by hand, since the
            // view is also returned as the page key.
            View view = LayoutInflater.from(getContext()).inflate(mLayoutRes, container, false);
            container.addView(view);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBannerVideosView.this, mDatas, mDatas.get(position), mTip, view, position);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
