/*
 * Draws a fixed-width clock display of hours, minutes and seconds, each centred over the same
 * background image, with delimiter text between the cells. The setters store values and call
 * invalidate, and onDraw reads them back. onMeasure splits the width into six equal slots. The
 * three values sit at slots 1, 3 and 5, and the delimiters sit at slots 2 and 4. Every constructor
 * runs init, so the paints exist before any setter or draw.
 */
package com.norralio.youbao.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CardNumberView : View {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * All three paints are created in init and are then treated as non-null by the drawing code.
     */
    private var textPaint: Paint? = null
    private var picPaint: Paint? = null
    private var delimiterPaint: Paint? = null


    private var delimiterText: String? = ":"
    /**
     * A single bitmap is shared by all three cells and is drawn three times per frame.
     */
    private var backgroundBitmap: Bitmap? = null


    private fun init() {
        picPaint = Paint()
        picPaint!!.isAntiAlias = true
        picPaint!!.color = Color.WHITE

        textPaint = Paint()
        textPaint!!.isAntiAlias = true
        textPaint!!.style = Paint.Style.FILL
        textPaint!!.color = Color.WHITE
        textPaint!!.textSize = 50f

        delimiterPaint = Paint()
        delimiterPaint!!.isAntiAlias = true
        delimiterPaint!!.style = Paint.Style.FILL
        // The delimiter paint has its own colour and a larger size, so the separators stand apart
        // from the digits.
        delimiterPaint!!.color = Color.parseColor("#6E4D2C")
        delimiterPaint!!.textSize = 70f

    }

    /**
     * Decodes the given resource id into the shared background and redraws. It returns the view so
     * calls can be chained.
     */
    fun setBackground(pic: Int): View {
        backgroundBitmap = BitmapFactory.decodeResource(resources, pic)
        invalidate()
        return this
    }


    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string, so the color
     * must be a valid colour string such as a hex value.
     */
    fun setDelimiterColor(color: String, size: Float): View {
        delimiterPaint?.color = Color.parseColor(color)
        delimiterPaint?.textSize = size
        invalidate()
        return this

    }


    private var hour: String? = null
    private var minute: String? = null
    private var seconds: String? = null
    /**
     * Values below 10 get a leading zero, so 7 becomes "07". Larger values are used as they are,
     * so 125 stays "125".
     */
    fun setTxt(hour: Int, minute: Int, seconds: Int) : View {
        this.hour = if (hour < 10) "0$hour" else "$hour"
        this.minute = if (minute < 10) "0$minute" else "$minute"
        this.seconds = if (seconds < 10) "0$seconds" else "$seconds"
        invalidate()
        return this
    }


    private var cellWidth = 0f
    private var cellHeight = 0f
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The sizes come from the measure specs. For example, a 600 by 200 spec gives cellWidth
        // 100 and cellHeight 100, so the cell centres are x=100, 300 and 500 on the line y=100.
        cellWidth = MeasureSpec.getSize(widthMeasureSpec) / 6f
        cellHeight = MeasureSpec.getSize(heightMeasureSpec) / 2f
    }


    /**
     * Each element is skipped while its value is null, so nothing but the delimiters appears until
     * setBackground or setTxt has been called.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Centres the bitmap on the first cell. Its left edge is cellWidth minus half the bitmap
        // width.
        backgroundBitmap?.let {
            canvas?.drawBitmap(
                    it,
                    cellWidth - it.width / 2,
                    cellHeight - it.height / 2,
                    picPaint!!
            )
        }
        // Centres the text horizontally, then lowers the baseline by a quarter of the text's
        // measured width to roughly centre it vertically.
        hour?.let {
            canvas?.drawText(
                it,
                cellWidth - textPaint?.measureText(it)!! / 2,
                cellHeight + textPaint?.measureText(it)!! / 4,
                textPaint!!
            )
        }
        // The first delimiter is centred at twice cellWidth, halfway between the hour and minute
        // cells.
        delimiterText?.let {
            canvas?.drawText(
                it,
                cellWidth * 2 - delimiterPaint?.measureText(it)!! / 2,
                cellHeight + (textPaint?.measureText(it)!! * 1.5).toInt(),
                delimiterPaint!!
            )
        }
        canvas?.save()



        // The minute cell repeats the hour cell's steps, centred at three times cellWidth.
        backgroundBitmap?.let {
            canvas?.drawBitmap(
                    it,
                    cellWidth * 3 - it.width / 2,
                    cellHeight - it.height / 2,
                    picPaint!!
            )
        }
        minute?.let {
            canvas?.drawText(
                it,
                cellWidth * 3 - textPaint?.measureText(it)!! / 2,
                cellHeight + textPaint?.measureText(it)!! / 4,
                textPaint!!
            )
        }
        delimiterText?.let {
            canvas?.drawText(
                it,
                cellWidth * 4 - delimiterPaint?.measureText(it)!! / 2,
                cellHeight + (textPaint?.measureText(it)!! * 1.5).toInt(),
                delimiterPaint!!
            )
        }
        canvas?.save()


        // The seconds cell uses the same steps, centred at five times cellWidth, with no delimiter
        // after it.
        backgroundBitmap?.let {
            canvas?.drawBitmap(
                    it,
                    cellWidth * 5 - it.width / 2,
                    cellHeight - it.height / 2,
                    picPaint!!
            )
        }
        seconds?.let {
            canvas?.drawText(
                it,
                cellWidth * 5 - textPaint?.measureText(it)!! / 2,
                cellHeight + textPaint?.measureText(it)!! / 4,
                textPaint!!
            )
        }


    }
}
