// Stand-in for the Tencent LiteAV live SDK's push listener (com.tencent.rtmp): Android-native package, no
// streaming cloud here. TXLivePusher reports the start of a push through it.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);
}
