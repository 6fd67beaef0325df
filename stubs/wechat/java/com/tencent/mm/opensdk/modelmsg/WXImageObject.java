// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// An image, kept as the bitmap given.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public final Bitmap bitmap;

    /**
     * Kept as the bitmap here; the SDK encodes it into imageData bytes.
     */
    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
