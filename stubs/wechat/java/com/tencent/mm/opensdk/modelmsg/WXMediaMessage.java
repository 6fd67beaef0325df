// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which only talks to the WeChat app: that app
// can't be had here. Written from the app's own callers (ShareBiz, PayBiz, wxapi/*EntryActivity).
// The shared message: title, description, thumbnail bytes and one media object (web page, image, mini program).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: WXWebpageObject, WXImageObject or WXMiniProgramObject */
    public interface IMediaObject {
    }
}
