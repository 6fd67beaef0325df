// Stand-in for GSYVideoPlayer's progress listener (com.shuyu.gsyvideoplayer.listener): not served, and there
// is no video decoder here, so the stand-in player never reports progress.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
