/*
 * Logs at debug or error level through a Printer bound to a tag; each call builds a new Printer,
 * and a null message prints as null.
 */
package a.tlib.logger

import android.util.Log

/**
 * 日志：默认 tag 为 "YLog"，t(tag) 指定 tag
 */
object YLog {
    private const val TAG = "YLog"

    fun d(msg: Any?) = t(TAG).d(msg)

    fun e(msg: Any?) = t(TAG).e(msg)

    fun t(tag: String) = Printer(tag)

    class Printer(private val tag: String) {
        fun d(msg: Any?) {
            Log.d(tag, msg.toString())
        }

        fun e(msg: Any?) {
            Log.e(tag, msg.toString())
        }
    }
}
