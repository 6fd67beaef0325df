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
}
