/*
 * Converts dp and pt to pixels, adding 0.5 before truncating; for example, 540pt on a screen 720px
 * wide gives 360px.
 */
package a.tlib.utils

import a.tlib.LibApp

/**
 * 尺寸换算。pt 按 AutoSize 的设计稿宽度换算：设计稿宽 1080pt 铺满屏幕宽度。
 */
object AutoSizeUtil {
    /** 设计稿宽度(pt) */
    const val DESIGN_WIDTH_PT = 1080f

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * LibApp.app.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pt2px(pt: Float): Int = (pt * LibApp.app.resources.displayMetrics.widthPixels / DESIGN_WIDTH_PT + 0.5f).toInt()
}
