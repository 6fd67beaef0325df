/*
 * Draws a six-cell password box over an AppCompatEditText, with a rounded border, separators and
 * one filled dot per entered character. Styled attributes override the defaults for dot radius,
 * corner, border color, border width and dot color, and the cursor is hidden. onDraw recomputes
 * the cell width from the current width and then draws the background before the dots.
 */
package com.norralio.youbao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.norralio.youbao.R

/**
 * 圆形密码输入框
 */
class PasswordEditView : AppCompatEditText {
    /**
     * Cell count; onDraw divides the width by it with integer division, so a width of 605 px gives
     * 100-px cells and leaves 5 px unused at the right.
     */
    private val mPasswordNumber = 6

    private var mPasswordItemWidth = 0

    private var mBgColor = Color.parseColor("#e1e1e1")
    /**
     * Not read from attributes, unlike the other colors.
     */
    private var mItemBgColor = Color.parseColor("#ffffff")

    private var circleColor = Color.parseColor("#333333")
    private var mBorderWidth = 2.0f
    private var mBgCorner = 20.0f
    private lateinit var mPaint: Paint

    /**
     * The default 3 is in dp and becomes px in initAttributeSet; an attribute value from
     * getDimension is already in px.
     */
    private var mPasswordRadius = 3//圆点半径

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
        initAttributeSet(context, attrs)
        isCursorVisible = false

    }

    private fun initAttributeSet(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditView)
        mPasswordRadius = array.getDimension(
            R.styleable.PasswordEditView_c_password_radius,
            mPasswordRadius.dip2px().toFloat()
        ).toInt()
        mBgCorner = array.getDimension(R.styleable.PasswordEditView_c_bg_corner, mBgCorner)
        mBgColor = array.getColor(R.styleable.PasswordEditView_c_bg_color, mBgColor)
        mBorderWidth = array.getDimension(R.styleable.PasswordEditView_c_border_width, mBorderWidth)
        circleColor = array.getColor(R.styleable.PasswordEditView_c_circle_color, circleColor)
        // The TypedArray must be recycled after use so it can be reused.
        array.recycle()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true//抗锯齿
        mPaint.isDither = true//防抖动
    }


    //dp转px
    private fun Int.dip2px(): Int {
        // toInt() truncates, e.g. 3 dp at density 2.75 is 8.25 and gives 8 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * super.onDraw is not called, so the EditText's own text rendering is replaced entirely by the
     * two passes below.
     */
    override fun onDraw(canvas: Canvas) {
        mPasswordItemWidth =
            width / mPasswordNumber //每个密码框宽度=总宽度/密码框个数
        drawBackground(canvas)
        drawPassword(canvas)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
    }

    /**
     * 画背景，包括一个大矩形和各个密码框分隔线
     */
    private fun drawBackground(canvas: Canvas) {
        mPaint.color = mBgColor
        mPaint.style = Paint.Style.STROKE
        //大矩形画笔样式为描边，因此可以用来画分隔线
        val rect0: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect0, mBgCorner, mBgCorner, mPaint)
        val rect1: RectF =
            RectF(
                mBorderWidth,
                mBorderWidth,
                width.toFloat() - mBorderWidth,
                height.toFloat() - mBorderWidth
            )
        // Second rectangle is inset by mBorderWidth on each side and still uses STROKE, so it is
        // an outline, not a fill.
        mPaint.color = mItemBgColor
        canvas.drawRoundRect(rect1, mBgCorner, mBgCorner, mPaint)

        //画大矩形内部的分隔线
        mPaint.strokeWidth = mBorderWidth
        mPaint.color = mBgColor
        // Separator x is cellWidth·i + i/2 with integer division: for 100-px cells the lines fall
        // at 100, 201, 301, 402 and 502.
        for (i in 1 until mPasswordNumber) {
            canvas.drawLine(
                (mPasswordItemWidth * i + i / 2).toFloat(),
                0f,
                (mPasswordItemWidth * i + i / 2).toFloat(),
                (mPasswordItemWidth * i + i / 2).toFloat(),
                mPaint
            )
        }
    }

    /**
     * 画密码，有几个密码画几个点
     */
    private fun drawPassword(canvas: Canvas) {
        mPaint.color = circleColor
        mPaint.style = Paint.Style.FILL
        // A null text counts as zero dots; dot i is centered at i·w + w/2 + r/2, so with w = 100
        // and r = 8 the centers are 54, 154, 254 and so on, at half the height.
        val length: Int? = text?.length
        for (i in 0 until (length ?: 0)) {
            canvas.drawCircle(
                (i * mPasswordItemWidth + mPasswordItemWidth / 2 + mPasswordRadius / 2).toFloat(),
                (height / 2).toFloat(),
                mPasswordRadius.toFloat(), mPaint
            )
        }
    }


}
