/*
 * Builds alpha and scale animations with the duration and start offset already set; scaleAnim
 * takes duration as its first argument and scales both axes equally about the view's centre.
 */
package a.tlib.utils

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object AnimUtils {
    /** 透明度动画 */
    fun alphaAnim(from: Float, to: Float, duration: Long, offset: Long): Animation =
        AlphaAnimation(from, to).apply {
            this.duration = duration
            startOffset = offset
        }

    /** 以中心为原点的缩放动画 */
    fun scaleAnim(duration: Long, from: Float, to: Float, offset: Long): Animation =
        ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            this.duration = duration
            startOffset = offset
        }
}
