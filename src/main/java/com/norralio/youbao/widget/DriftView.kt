/*
 * Spawns small images that float upward from the bottom centre along random cubic Bezier paths
 * while fading out. While the animation status is on, an Rx interval fires every 500 ms on the
 * main thread. Each tick decodes a random drawable from the image pool, adds an ImageView with the
 * shared bottom-centred layout params, and starts a 1500 ms ValueAnimator that moves it through
 * the four points from getPointFs via BasEvaluator. Each animated view is removed when its
 * animator ends or is cancelled. Path points depend on widthSpec and heightSpec cached by
 * onMeasure and on the current bitmap's size, so the view must be measured before the first
 * animation.
 */
package com.norralio.youbao.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.norralio.youbao.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Random
import java.util.concurrent.TimeUnit

class DriftView : RelativeLayout {

    /**
     * Pool of drawable ids that addImage2 picks from uniformly at random; setImg replaces it.
     */
    private var img = intArrayOf(R.drawable.drift1, R.drawable.drift2, R.drawable.drift3, R.drawable.drift4,
            R.drawable.drift5, R.drawable.drift6, R.drawable.drift7, R.drawable.drift8, R.drawable.drift9)
    /**
     * Bitmap shown by addImage and sized by getPointFs; addImage2 overwrites it on every call, so
     * startAnimator reuses the last random pick unless it is set from outside.
     */
    var bitmap: Bitmap? = null
    /**
     * Holds only the most recently started animator, so cancel reaches that one; earlier animators
     * run to their end and then remove their own view.
     */
    var bzier: ValueAnimator? = null
    private var disposable: Disposable? = null
    /**
     * Gate for start(); it is false until setAnimationSatatus(true), so attaching to a window
     * alone spawns nothing.
     */
    private var status = false

    private val interpolators = arrayOfNulls<Interpolator>(4)

    private var mContext: Context? = null
    private var options: BitmapFactory.Options? = null
    private var params: RelativeLayout.LayoutParams? = null
    private var heightSpec: Int = 0
    private var widthSpec: Int = 0
    private var defaultImage: Int = 0


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        val array = context.obtainStyledAttributes(attrs, R.styleable.DriftView)
        // Reads the first attribute of the DriftView styleable as a drawable id; 0 means none and
        // skips the static image below.
        defaultImage = array.getResourceId(0, 0)
        options = BitmapFactory.Options()
        // Decodes at the resource's pixel size without density scaling, so bitmap width and height
        // in getPointFs are raw pixels.
        options?.inScaled = false
        // One 80 x 80 px LayoutParams instance, bottom-aligned and horizontally centred, is shared
        // by every image view this class adds; the animator then overrides position by setting x
        // and y.
        params = RelativeLayout.LayoutParams(80, 80)
        params!!.addRule(CENTER_HORIZONTAL)
        params!!.addRule(ALIGN_PARENT_BOTTOM)
        interpolators[0] = LinearInterpolator()

        if (defaultImage > 0) {
            val bitmap = BitmapFactory.decodeResource(mContext!!.resources, defaultImage, options)
            val image = ImageView(mContext)
            image.layoutParams = params
            image.setImageBitmap(bitmap)
            addView(image)
        }
    }

    /**
     * Lets RelativeLayout measure its children, then replaces its own size with the values below
     * and caches them for getPointFs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthSpec = widthSpec(widthMeasureSpec)
        heightSpec = heightSpec(heightMeasureSpec)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    /**
     * Adds a view showing the current bitmap field without decoding anything.
     */
    private fun addImage(): ImageView {
        var image = ImageView(mContext)
        image.layoutParams = params
        image.setImageBitmap(bitmap)
        addView(image)
        return image
    }

    fun startAnimator() {
        var iv = addImage()
        bzier = getBzierAnimator(iv)
        bzier?.start()
        // Removing the view on both end and cancel keeps finished images from piling up in the
        // layout.
        bzier?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                removeView(iv)
            }

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                removeView(iv)
            }
        })
    }

    fun startAnimator2() {
        var iv = addImage2()
        bzier = getBzierAnimator(iv)
        bzier?.start()
        bzier?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                removeView(iv)
            }

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                removeView(iv)
            }
        })
    }


    private fun addImage2(): ImageView {
        // Picks an index in [0, img.size) and decodes it; an empty pool makes nextInt throw.
        bitmap = BitmapFactory.decodeResource(mContext!!.resources, img[Random().nextInt(img.size)], options)
        var image = ImageView(mContext)
        image.layoutParams = params
        image.setImageBitmap(bitmap)
        addView(image)
        return image
    }

    /**
     * 设置动画
     * @param iv
     * @return
     */
    private fun getBzierAnimator(iv: ImageView): ValueAnimator {
        var pointFs: Array<PointF?> = getPointFs()
        var bzierEvaluator = BasEvaluator(pointFs[1]!!, pointFs[2]!!)
        // Animates from point 0 to point 3, with points 1 and 2 as fixed Bezier control points.
        var valueAnimator = ValueAnimator.ofObject(bzierEvaluator, pointFs[0], pointFs[3])
        valueAnimator.addUpdateListener {
            var point = it.animatedValue as PointF
            iv.x = point.x
            iv.y = point.y
            iv.alpha = 1 - it.animatedFraction  //透明度 一开始默认显示 为 1
        }
        valueAnimator.setTarget(iv)
        // With linear timing, animatedFraction equals the elapsed share of 1500 ms, so the fade
        // and the curve parameter advance together.
        valueAnimator.duration = 1500
        valueAnimator.interpolator = interpolators[0]
        return valueAnimator
    }

    private fun getPointFs(): Array<PointF?> {
        val pointFs = arrayOfNulls<PointF>(4)
        // The start sits near the bottom centre: width 400, height 600 and an 80 px bitmap give
        // start_x = (400 - 40) / 2 = 180 and start_y = 600 - 40 - 20 = 540.
        val start_x = (widthSpec - bitmap!!.width / 2) / 2f
        val start_y = (heightSpec - bitmap!!.height / 2 - 20).toFloat()

        var point = PointF()
        point.x = start_x
        point.y = start_y
        pointFs[0] = point

        // The bound is kept at least 1 so nextInt does not throw. x1 lies in [0, start_x) when
        // start_x is at least 1, and is 0 otherwise.
        val x1 = Random().nextInt(Math.max(start_x.toInt(), 1)).toFloat()
        //随机生成 控制点1 的 x y 坐标
        point = PointF()
        // x1 chooses the side: with start_x 180 and x1 120, x1 >= 90, so the path bends right and
        // control 1 is at x 240, y 270 (halfway up).
        point.x = if (x1 >= start_x / 2) start_x + x1 / 2 else start_x - x1 / 2
        point.y = start_y - start_y / 2
        pointFs[1] = point



        // 控制点2 的 x y 坐标
        val random_y2 = (start_y - start_y / 1.5)
        point = PointF()

        // Control 2 lies on the same side, further out: x1 120 gives x 180 + 80 = 260 and y 540 -
        // 360 = 180.
        point.x = if (x1 >= start_x / 2) {
            start_x + x1 / 1.5
        } else {
            start_x - x1 / 1.5
        }.toFloat()
        point.y = random_y2.toFloat()
        pointFs[2] = point


        point = PointF()
        // The end point continues outward to near the top: about x 289.1, y 49.1 for the same
        // numbers.
        point.x = if (x1 >= start_x / 2) {
            start_x + x1 / 1.1
        } else {
            start_x - x1 / 1.1
        }.toFloat()
        point.y = (start_y - start_y / 1.1).toFloat()

        pointFs[3] = point
        return pointFs
    }

    /**
     * 三阶贝塞斯曲线
     */
    class BasEvaluator(private val p1: PointF, private val p2: PointF) : TypeEvaluator<PointF> {
        /**
         * Cubic Bezier whose weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 sum to 1, so t = 0
         * returns the start and t = 1 the end; each call returns a new PointF.
         */
        override fun evaluate(t: Float, startValue: PointF, endValue: PointF): PointF {
            var result = PointF()

            result.x = startValue.x * (1 - t) * (1 - t) * (1 - t) + 3 * p1.x * t * (1 - t) * (1 - t) + 3 * p2.x * t * t * (1 - t) + endValue.x * t * t * t
            result.y = startValue.y * (1 - t) * (1 - t) * (1 - t) + 3 * p1.y * t * (1 - t) * (1 - t) + 3 * p2.y * t * t * (1 - t) + endValue.y * t * t * t
            return result
        }
    }

    /**
     * Resumes spawning on attach only if status is already on.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    /**
     * Stops the interval and the latest animator so no views are added to a detached layout.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    /**
     * EXACTLY uses the spec size. AT_MOST uses min(measured content width, spec size). UNSPECIFIED
     * uses the current width, which is 0 before the first layout.
     */
    private fun widthSpec(widthMeasureSpec: Int): Int {
        var result = View.MeasureSpec.getSize(widthMeasureSpec)
        val specMode = View.MeasureSpec.getMode(widthMeasureSpec)
        if (specMode != View.MeasureSpec.EXACTLY) {
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(measuredWidth, result)
            } else {
                result = width
            }
        }
        return result
    }

    /**
     * Works like widthSpec, except that AT_MOST takes the smaller of the current laid-out height
     * and the spec size; before the first layout that height is 0.
     */
    private fun heightSpec(heightMeasureSpec: Int): Int {
        var result = View.MeasureSpec.getSize(heightMeasureSpec)
        val specMode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (specMode != View.MeasureSpec.EXACTLY) {
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(height, result)
            } else {
                result = height
            }
        }
        return result
    }

    /**
     * 设置图片
     *
     * @param img
     */
    fun setImg(img: IntArray?) {
        // A null argument throws here. The new pool is used by later addImage2 calls, and addImage
        // then adds one static, never-animated view showing the current bitmap.
        this.img = img!!
        addImage()
    }

    fun start() {
        if (status) {
            // Disposing first keeps repeated start calls from stacking intervals.
            disposable?.dispose()
            // interval ticks on a background scheduler; observeOn moves each tick to the main
            // thread because startAnimator2 adds views.
            disposable = Flowable.interval(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        startAnimator2()
                    }
        }
    }

    /**
     * Passing true restarts the 500 ms spawning; passing false stops it and cancels the latest
     * animator.
     */
    fun setAnimationSatatus(s: Boolean) {
        this.status = s
        if (status) start() else cancel()
    }

    fun cancel() {
        disposable?.dispose()
        bzier?.cancel()
    }

}
