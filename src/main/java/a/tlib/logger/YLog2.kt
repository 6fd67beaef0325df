/*
 * Same API as YLog under its own default tag, sharing YLog.Printer.
 */
package a.tlib.logger

/**
 * 第二个日志入口，与 YLog 同样用法，默认 tag 为 "YLog2"
 */
object YLog2 {
    private const val TAG = "YLog2"

    fun d(msg: Any?) = t(TAG).d(msg)

    fun e(msg: Any?) = t(TAG).e(msg)

    fun t(tag: String) = YLog.Printer(tag)
}
