// Stand-in for the Tencent LiteAV live SDK's TXCloudVideoView (com.tencent.rtmp.ui): the served package is
// Android-native only (.so) and there is no video renderer here. It is a plain FrameLayout that the stand-in
// player and pusher are pointed at; nothing is drawn in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lifecycle hooks the host forwards; with no renderer there is nothing to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
