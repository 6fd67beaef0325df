// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), the base of the
// app's own banner and full-screen video views: not served, and there is no video decoder or renderer
// here. It is plain: it keeps the url and the play state (normal / playing / paused) and shows the thumb
// view with a start button over it; nothing is decoded or drawn, so there is no progress and no separate
// full-screen window.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public class StandardGSYVideoPlayer extends FrameLayout {

    /** 未播放 */
    public static final int CURRENT_STATE_NORMAL = 0;
    /** 播放中 */
    public static final int CURRENT_STATE_PLAYING = 2;
    /** 暂停 */
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected GSYVideoProgressListener mProgressListener;

    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private View thumbImageView;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 开始按钮：播放中点击暂停，否则开始播放
        startButton.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else {
                startPlayLogic();
            }
        });
        updateStartButton();
    }

    /** 设置封面视图，铺满播放器 */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public View getStartButton() {
        return startButton;
    }

    /** 设置播放地址，回到未播放状态；地址为空时返回 false */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (TextUtils.isEmpty(url)) return false;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** 开始播放（需先 setUp） */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) return;
        // Only the state and icon change; GSYVideoPlayer would prepare the media player and start
        // playback here.
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** 重置为未播放状态，保留播放地址 */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** 释放：停止播放并丢弃播放地址 */
    public void release() {
        mUrl = null;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** 全屏播放：这里不绘制画面，没有单独的全屏窗口，返回当前播放器 */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // GSYVideoPlayer builds a new full-screen player in the window's content view and returns
        // that one, so callers here keep working with this same view.
        return this;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /** 暂停时是否显示暂停画面：这里从不绘制画面，暂停时照旧显示封面 */
    public void setShowPauseCover(boolean showPauseCover) {
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateStartButton();
    }

    private void updateStartButton() {
        startButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
