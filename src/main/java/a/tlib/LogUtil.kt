/*
 * Logs errors under one fixed tag; a null message logs as null.
 */
package a.tlib

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}
