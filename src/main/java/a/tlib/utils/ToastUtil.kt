/*
 * Shows short, centered toasts whose view is a TextView with a colored rounded background, one
 * color per kind. show drops empty messages and moves to the main thread. It keeps the last Toast
 * in a field so that each new toast cancels the previous one.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes

/**
 * 吐司：任何线程都可调用(切到主线程显示)；同一时间只显示一个，新的顶掉旧的
 */
object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null

    private const val COLOR_NORMAL = 0xCC000000.toInt()
    private const val COLOR_ERROR = 0xE6D9363E.toInt()
    private const val COLOR_SUCCESS = 0xE652C41A.toInt()
    private const val COLOR_WARNING = 0xE6FA8C16.toInt()
    private const val COLOR_INFO = 0xE61890FF.toInt()

    /** bgRes 为背景图，不传用默认的深色圆角背景 */
    fun normal(msg: CharSequence?, @DrawableRes bgRes: Int? = null) = show(msg, COLOR_NORMAL, bgRes)

    fun error(msg: CharSequence?) = show(msg, COLOR_ERROR)

    fun success(msg: CharSequence?) = show(msg, COLOR_SUCCESS)

    fun warning(msg: CharSequence?) = show(msg, COLOR_WARNING)

    fun info(msg: CharSequence?) = show(msg, COLOR_INFO)

    private fun show(msg: CharSequence?, bgColor: Int, @DrawableRes bgRes: Int? = null) {
        // Checked before the thread hop, so an empty message never posts anything.
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posting keeps the toast field confined to the main thread.
            mainHandler.post { show(msg, bgColor, bgRes) }
            return
        }
        val ctx = LibApp.app
        val density = ctx.resources.displayMetrics.density
        val tv = TextView(ctx).apply {
            text = msg
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
            // Sizes are in dp. At density 3 the padding is 48 by 30 px and the corner radius is 24
            // px.
            val h = (16 * density).toInt()
            val v = (10 * density).toInt()
            setPadding(h, v, h, v)
            // A resource id of 0 counts as none and falls back to the colored background.
            if (bgRes != null && bgRes != 0) setBackgroundResource(bgRes)
            else background = GradientDrawable().apply {
                setColor(bgColor)
                cornerRadius = 8 * density
            }
        }
        // Cancelling the previous toast first is what keeps only one on screen.
        toast?.cancel()
        toast = Toast(ctx).apply {
            @Suppress("DEPRECATION")
            view = tv
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}
