/*
 * Builds a black color string with a given opacity.
 */
package com.norralio.youbao.widget.pictureview;

import java.util.Locale;

public class JStringUtils {

    /**
     * 透明度 0~1 的黑色背景，形如 "#CC000000"
     */
    public static String getBlackAlphaBg(float alpha) {
        // Clamped then scaled: 0.8 gives 204, "#CC000000", and 1.5 is clamped to 1, "#FF000000".
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return String.format(Locale.US, "#%02X000000", a);
    }
}
