// Stand-in for the Tencent LiteAV live SDK's TXLiveConstants (com.tencent.rtmp): Android-native package,
// no streaming cloud here. Only the event the stand-in pusher reports.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** 推流已开始 */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
}
