/*
 * Draws a badge made of a rounded rectangle that is filled and outlined, an icon bitmap near the
 * left edge and a text label beside it. The constructor sets up the paints, decodes the icon and
 * sizes bounds once from the text width, the icon width and the font height. draw paints the
 * background, then the icon, then the text, so each later layer sits on top. setAlpha and
 * setColorFilter change only the background and text paints; the outline and icon paints keep
 * their settings.
 */
package com.norralio.youbao.widget

import a.tlib.LibApp
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.getcolor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint

import com.norralio.youbao.R

class AnchorCardDrawable(text: String) : Drawable() {

    private val mBgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mContourPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val RADIUS = 4f
    private val TEXT_COLOR = getcolor(R.color.color_ecc498)
    private val TEXT_SIZE = AutoSizeUtil.dp2px(12f).toFloat()

    private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The bounds are measured from the initial text, and only in init.
     */
    var mText = text
    private var mPaint: Paint = Paint()


    private val mRect = RectF()


    private var bitmap: Bitmap

    init {
        mTextPaint.color = TEXT_COLOR
        mTextPaint.textSize = TEXT_SIZE
        mTextPaint.style = Paint.Style.FILL
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = getcolor(R.color.black)
        mContourPaint.style = Paint.Style.STROKE
        mContourPaint.color = getcolor(R.color.color_ecc498)


        val bounds = bounds
        // The icon is decoded from the app-wide resources reached through LibApp.app.
        bitmap = BitmapFactory.decodeResource(LibApp.app.resources, R.drawable.anchor_crown)

        // The width leaves 5 px before the icon and 5 px after the text. Example: text 48 px and
        // icon 20 px gives 78 px. The height is the font's top-to-bottom extent.
        bounds!!.set(0, 0, mTextPaint.measureText(mText).toInt() + bitmap.width + 10, mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top)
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

        val bounds = bounds

        //绘制圆角背景和描边
        mRect.set(bounds)
        canvas.drawRoundRect(mRect, RADIUS, RADIUS, mBgPaint!!)
        canvas.drawRoundRect(mRect, RADIUS, RADIUS, mContourPaint)
    }

    private fun drawSign(canvas: Canvas) {

        val bounds = bounds


        // Centres the icon vertically, relying on bounds.top being 0 as set in init. Example:
        // bottom 40 and an icon 24 px tall draw at y 8.
        canvas.drawBitmap(bitmap, 5f, (bounds!!.bottom - bitmap.height) / 2f, mPaint)


    }


    /**
     * 绘制文字
     * @param canvas
     */
    private fun drawText(canvas: Canvas) {
        val bounds = bounds
        val fontMetrics = Paint.FontMetrics()
        mTextPaint.getFontMetrics(fontMetrics)
        //垂直居中
        val baseLine = (bounds!!.bottom - bounds.top - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top
        // The text starts at the icon's right edge, because the icon is drawn from x 5.
        canvas.drawText(mText!!, (0 + bitmap.width + 5).toFloat(), baseLine, mTextPaint)
    }

    override fun setAlpha(alpha: Int) {
        if (mBgPaint != null) {
            mBgPaint!!.alpha = alpha
        }
        mTextPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (mBgPaint != null) {
            mBgPaint!!.colorFilter = colorFilter
        }
        mTextPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Corners outside the rounded rectangle are never painted, so the result has transparent
        // pixels.
        return PixelFormat.TRANSLUCENT
    }
}
