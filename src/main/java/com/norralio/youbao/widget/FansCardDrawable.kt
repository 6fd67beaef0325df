/*
 * Draws a rounded badge sized to fit a grade icon plus a text label, over a horizontal gradient
 * from white to a grade-specific color. The constructor picks the icon and color from grade, sizes
 * the bounds from the measured text and icon, and builds the gradient across that width. draw then
 * paints background, icon and text in that order, so later layers cover earlier ones.
 */
package com.norralio.youbao.widget

import a.tlib.LibApp
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.getcolor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextPaint

import com.norralio.youbao.R

class FansCardDrawable(private val mText: String, grade: Int) : Drawable() {
    /**
     * Corner radius in pixels, used for both axes.
     */
    private val RADIUS = 4f
    private val TEXT_COLOR = getcolor(R.color.white)
    private val TEXT_SIZE = AutoSizeUtil.dp2px(12f).toFloat()
    private val mRect = RectF()
    var mPaint = Paint()
    private val mTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val mBgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var bitmap: Bitmap

    private lateinit var linearGradient: LinearGradient

    init {
        mTextPaint.color = TEXT_COLOR
        mTextPaint.textSize = TEXT_SIZE
        mTextPaint.style = Paint.Style.FILL
        mBgPaint.style = Paint.Style.FILL
        var rect = bounds
        // Grades 1 to 5 and 6 to 10 get their own icon and color; every other value, including 0,
        // negatives and values above 10, falls to the last branch.
        if (grade in 1..5) {
            bitmap = BitmapFactory.decodeResource(LibApp.app.resources, R.drawable.new_fans)
            val textWidth = mTextPaint.measureText(mText).toInt()
            // Width is text width + icon width + 10 px, leaving 5 px before the icon and 5 px
            // after the text; height is the integer font box from top to bottom.
            rect.set(0, 0, textWidth + bitmap.width + 10, mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top)
            // The gradient runs along the horizontal midline from white at x 0 to the grade color
            // at the right edge; MIRROR reflects it if the bounds later grow wider.
            linearGradient = LinearGradient(0f, rect.bottom / 2f,
                    rect.right.toFloat(), rect.bottom / 2f,
                    Color.WHITE, getcolor(R.color.color_009528), Shader.TileMode.MIRROR)
        } else if (grade in 6..10) {
            bitmap = BitmapFactory.decodeResource(LibApp.app.resources, R.drawable.hard_fans)
            val textWidth = mTextPaint.measureText(mText).toInt()
            rect.set(0, 0, textWidth + bitmap.width + 10, mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top)
            linearGradient = LinearGradient(0f, rect.bottom / 2f,
                    rect.right.toFloat(), rect.bottom / 2f,
                    Color.WHITE, getcolor(R.color.color_1A2AF9), Shader.TileMode.MIRROR)
        } else {
            bitmap = BitmapFactory.decodeResource(LibApp.app.resources, R.drawable.diamond_fans)
            val textWidth = mTextPaint.measureText(mText).toInt()
            rect.set(0, 0, textWidth + bitmap.width + 10, mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top)
            linearGradient = LinearGradient(0f, rect.bottom / 2f,
                    rect.right.toFloat(), rect.bottom / 2f,
                    Color.WHITE, getcolor(R.color.color_730FEF), Shader.TileMode.MIRROR)
        }
        mBgPaint.shader = linearGradient
    }

    override fun draw(canvas: Canvas) {
        drawBg(canvas)
        drawSign(canvas)
        drawText(canvas)
    }

    private fun drawBg(canvas: Canvas) {
        if (mBgPaint == null) {
            return
        }

        val rect = bounds
        mRect.set(rect)
        canvas.drawRoundRect(mRect, RADIUS, RADIUS, mBgPaint)
    }

    private fun drawSign(canvas: Canvas) {
        val rect = bounds
        // The icon sits 5 px from the left and is centred using bounds.bottom alone, which matches
        // the vertical centre when bounds.top is 0; positions here are not offset by bounds.left.
        canvas.drawBitmap(bitmap, 5f, (rect.bottom - bitmap.height) / 2f, mPaint)
    }


    private fun drawText(canvas: Canvas) {
        val rect = bounds
        val fontMetrics: Paint.FontMetrics = Paint.FontMetrics()
        mTextPaint.getFontMetrics(fontMetrics)
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        // Baseline that centres the font box: with height 40, top -26 and bottom 6, fontHeight is
        // 32 and the baseline is (40 - 32) / 2 + 26 = 30.
        val textBaseY = (rect.bottom - rect.top - fontHeight) / 2 - fontMetrics.top

        // Text starts right after the icon, and both share the 5 px left inset.
        canvas.drawText(mText, bitmap.width + 5f, textBaseY, mTextPaint)
    }

    /**
     * Alpha reaches the background and text but not mPaint, so the icon is not faded.
     */
    override fun setAlpha(alpha: Int) {
        mBgPaint?.let {
            it.alpha = alpha
        }
        mTextPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mBgPaint?.let {
            it.colorFilter = colorFilter
        }
        mTextPaint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because the rounded corners and any alpha leave see-through pixels.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
