// Stand-in for the Tencent LiteAV live SDK's V2TXLivePlayerImpl (com.tencent.live2.impl): the served
// package is Android-native only (.so), and there is no stream, decoder or renderer here. It keeps the
// started / stopped and video / audio paused state and, like the real player, tells its observer on the
// main thread when video or audio starts playing (after startPlay, or a resume while playing). A snapshot
// while video is playing is a black frame the size of the render view, since nothing is drawn.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private String url;
    private boolean playing;
    private boolean videoPaused;
    private boolean audioPaused;
    private int playoutVolume = 100;
    private int volumeEvaluationInterval;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void setRenderView(TXCloudVideoView view) {
        renderView = view;
    }

    @Override
    public void setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fillMode = mode;
    }

    /** 开始播放；暂停状态保留，已暂停的视频或音频不会开始播放 */
    @Override
    public void startPlay(String url) {
        this.url = url;
        playing = true;
        if (!videoPaused) postVideoPlaying(true);
        if (!audioPaused) postAudioPlaying(true);
    }

    @Override
    public void stopPlay() {
        playing = false;
        url = null;
    }

    @Override
    public void pauseAudio() {
        audioPaused = true;
    }

    @Override
    public void resumeAudio() {
        boolean wasPaused = audioPaused;
        audioPaused = false;
        if (playing && wasPaused) postAudioPlaying(false);
    }

    @Override
    public void pauseVideo() {
        videoPaused = true;
    }

    @Override
    public void resumeVideo() {
        boolean wasPaused = videoPaused;
        videoPaused = false;
        if (playing && wasPaused) postVideoPlaying(false);
    }

    @Override
    public void setPlayoutVolume(int volume) {
        // The volume is only kept, because no audio is played here; the real player applies it to
        // its output.
        playoutVolume = volume;
    }

    /** 音量回调间隔；没有音频，所以不会有音量回调 */
    @Override
    public void enableVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
    }

    @Override
    public void snapshot() {
        if (!playing || videoPaused) return;
        int width = renderView == null ? 1 : Math.max(1, renderView.getWidth());
        int height = renderView == null ? 1 : Math.max(1, renderView.getHeight());
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        mainHandler.post(() -> {
            if (observer != null) observer.onSnapshotComplete(this, frame);
        });
    }

    private void postVideoPlaying(boolean firstPlay) {
        mainHandler.post(() -> {
            if (observer != null && playing && !videoPaused) observer.onVideoPlaying(this, firstPlay);
        });
    }

    private void postAudioPlaying(boolean firstPlay) {
        mainHandler.post(() -> {
            if (observer != null && playing && !audioPaused) observer.onAudioPlaying(this, firstPlay);
        });
    }
}
