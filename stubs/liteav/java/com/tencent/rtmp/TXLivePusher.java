// Stand-in for the Tencent LiteAV live SDK's TXLivePusher (com.tencent.rtmp): the served package is
// Android-native only (.so), and there is no camera, encoder or streaming cloud here. It keeps the preview
// and push state, tells the push listener when a push begins, and its snapshot is a black frame the size of
// the preview view, since nothing is captured.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** 截图回调 */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    /** 视频帧处理回调；这里没有摄像头画面，所以它从不被调用 */
    public interface VideoCustomProcessListener {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config;
    private ITXLivePushListener pushListener;
    private VideoCustomProcessListener videoProcessListener;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;
    private boolean frontCamera = true;
    private boolean mute;
    private boolean mirror;
    private int renderRotation;
    private int videoQuality;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        if (config == null) config = new TXLivePushConfig();
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        videoProcessListener = listener;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /**
     * Only stored; no microphone is captured here, so there is no audio to mute.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * adjustBitrate and adjustResolution are ignored and only quality is kept; the real pusher
     * uses them to let bitrate and resolution follow the network.
     */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** 开启摄像头预览：没有摄像头，预览画面保持空白 */
    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public void startPusher(String url) {
        pushUrl = url;
        pushing = true;
        final ITXLivePushListener listener = pushListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle()));
        }
    }

    public void stopPusher() {
        pushing = false;
        pushUrl = null;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** 截图：仅在预览时回调，画面为预览视图大小的黑帧 */
    public void snapshot(ITXSnapshotListener listener) {
        if (listener == null || previewView == null) return;
        Bitmap frame = Bitmap.createBitmap(Math.max(1, previewView.getWidth()), Math.max(1, previewView.getHeight()),
                Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        mainHandler.post(() -> listener.onSnapshot(frame));
    }
}
