// Stand-in for the Tencent LiteAV live SDK's V2TXLivePlayer (com.tencent.live2): the served package is
// Android-native only (.so), and there is no stream decoder or renderer here. See impl.V2TXLivePlayerImpl.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {

    void setObserver(V2TXLivePlayerObserver observer);

    void setRenderView(TXCloudVideoView view);

    void setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    void startPlay(String url);

    void stopPlay();

    void pauseAudio();

    void resumeAudio();

    void pauseVideo();

    void resumeVideo();

    void setPlayoutVolume(int volume);

    void enableVolumeEvaluation(int intervalMs);

    void snapshot();
}
