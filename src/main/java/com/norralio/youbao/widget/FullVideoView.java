/*
 * The full-screen page's player, which only records a mute flag. Unlike BannarVideoView.setVolume,
 * true means muted here, matching BannarVideoView.getVolumeSate.
 */
package com.norralio.youbao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 全屏看视频页的播放器，自己记住是否静音（setVolume(true) 为静音）。
 */
public class FullVideoView extends StandardGSYVideoPlayer {

    private boolean mMute;

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param mute true 静音，false 开声音 */
    public void setVolume(boolean mute) {
        mMute = mute;
    }
}
