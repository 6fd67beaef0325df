// Stand-in for the Tencent LiteAV live SDK's V2TXLivePlayerObserver (com.tencent.live2): Android-native
// package, no stream here. The stand-in player calls it when its video or audio starts playing and when a
// snapshot is taken; override what you need.
package com.tencent.live2;

import android.graphics.Bitmap;

public abstract class V2TXLivePlayerObserver {

    /** 视频开始播放；firstPlay 为 false 表示暂停后恢复 */
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay) {
    }

    /** 音频开始播放；firstPlay 为 false 表示暂停后恢复 */
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay) {
    }

    /** 截图完成 */
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
    }
}
