// Stand-in for the Tencent LiteAV live SDK's V2TXLiveDef (com.tencent.live2): Android-native package, no
// renderer here. Only the render options the screens pick.
package com.tencent.live2;

public class V2TXLiveDef {

    /** 画面填充模式 */
    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFill
    }

    /** 画面旋转角度 */
    public enum V2TXLiveRotation {
        V2TXLiveRotation0
    }
}
