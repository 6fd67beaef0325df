/*
 * A player for a product banner: with thumb play on, a tap on the player starts playback. A
 * bottom-end zoom button calls an outside listener. A mute flag is kept for handing to the
 * full-screen page.
 */
package com.norralio.youbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 商品详情轮播图里的视频：点封面播放（setThumbPlay），右下角全屏按钮交给外部的全屏监听，
 * 自己记住是否静音（setVolume(true) 为开声音）。
 */
public class BannarVideoView extends StandardGSYVideoPlayer {

    private boolean mThumbPlay;
    private boolean mMute;
    /**
     * A Kotlin function type, so Kotlin callers can pass a plain lambda; while it is null the zoom
     * button does nothing.
     */
    private Function0<Unit> mFullScreenListener;

    public BannarVideoView(Context context) {
        this(context, null);
    }

    public BannarVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 封面不接收点击，点击落到播放器上：允许点封面播放时开始播放
        setOnClickListener(v -> {
            // A tap during playback does nothing here, so it never restarts the video.
            if (mThumbPlay && getCurrentState() != CURRENT_STATE_PLAYING) {
                startPlayLogic();
            }
        });
        ImageView fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreen.setOnClickListener(v -> {
            if (mFullScreenListener != null) mFullScreenListener.invoke();
        });
        addView(fullscreen, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** 是否点击封面开始播放 */
    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    /** 全屏按钮的点击 */
    public void setFullScreenListener(Function0<Unit> listener) {
        mFullScreenListener = listener;
    }

    /** @param on true 开声音，false 静音 */
    public void setVolume(boolean on) {
        mMute = !on;
    }

    public boolean isMute() {
        return mMute;
    }

    /** 当前声音状态，按全屏页的参数给出：true 为静音 */
    public boolean getVolumeSate() {
        // Same value as isMute, so it can go straight to FullVideoView.setVolume, whose true also
        // means muted.
        return mMute;
    }
}
