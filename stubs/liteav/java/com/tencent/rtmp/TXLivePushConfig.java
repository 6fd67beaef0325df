// Stand-in for the Tencent LiteAV live SDK's TXLivePushConfig (com.tencent.rtmp): Android-native package,
// no camera or encoder here. It only holds the options the anchor screen sets.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    int audioChannels = 1;
    int videoEncodeGop = 3;
    boolean enableZoom;
    int homeOrientation = 1;
    Bitmap pauseImg;
    int pauseTime = 300;
    int pauseFps = 5;
    boolean videoEncoderXMirror;
    boolean touchFocus = true;
    int hardwareAcceleration;

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setVideoEncodeGop(int gop) {
        videoEncodeGop = gop;
    }

    public void setEnableZoom(boolean enable) {
        enableZoom = enable;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    /** 暂停推流时发送的图片 */
    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    /** 暂停推流时图片的发送时长（秒）和帧率 */
    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setVideoEncoderXMirror(boolean mirror) {
        videoEncoderXMirror = mirror;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }
}
