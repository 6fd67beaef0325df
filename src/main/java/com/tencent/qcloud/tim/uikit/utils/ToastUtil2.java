/*
 * Shows short or long toasts from any thread by posting the work to the UI thread through
 * BackgroundTasks. One shared Toast is kept, so each new message cancels the one still on screen
 * instead of queueing behind it. Toasts are built with the TUIKit application context, not an
 * activity.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil2 {

    /**
     * The toast currently shown. It is only read and written inside runnables passed to
     * runOnUiThread.
     */
    private static Toast mToast;

    /**
     * show long time text
     *
     * @param message content of toast
     */
    public static final void toastLongMessage(final String message) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first makes the new message replace the old one at once.
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG);
                mToast.show();
            }
        });
    }

    /**
     * show short time text
     *
     * @param message content of toast
     */
    public static final void toastShortMessage(final String message) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

}
