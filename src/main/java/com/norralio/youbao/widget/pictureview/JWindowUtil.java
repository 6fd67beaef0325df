/*
 * Screen width and height in pixels, read from the display metrics of the given context's
 * resources.
 */
package com.norralio.youbao.widget.pictureview;

import android.content.Context;

public class JWindowUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
