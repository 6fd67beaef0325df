/*
 * DialogFragment base whose self-typed setters store options in fields. onStart applies those
 * options to the window each time the dialog starts: cancel-outside, background, size, gravity,
 * animation, dimming and keyboard focus. Subclasses declare themselves as T, for example class
 * MyDia : BaseLDialog<MyDia>, so every setter returns the subclass for chaining. show adds the
 * fragment under its class name and keeps the manager for the no-argument show.
 */
package a.tlib.widget.dialog.baseDialog

import a.tlib.R
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 对话框基类：布局 layoutId，onViewCreated 里调 initView(view)。
 * 宽高可按 pt(设计稿宽 1080pt 对应屏宽) 或屏幕比例设置，不设为包裹内容；各 set 方法返回自身，可在子类 init 里调用或链式调用。
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseLDialog<T : BaseLDialog<T>> : DialogFragment() {

    abstract val layoutId: Int

    abstract fun initView(view: View)

    /**
     * Size in pt takes priority over the screen ratio; 0 leaves the dimension to the next option.
     */
    var widthPt = 0f
    var heightPt = 0f
    var widthScale = 0f
    var heightScale = 0f
    private var gravity = Gravity.CENTER

    /** 窗口背景，0 为透明 */
    @DrawableRes
    var backgroundDrawableRes = R.drawable.tlib_bg_dialog

    @StyleRes
    private var animStyle = 0
    private var dimBehind = true
    private var cancelableOutside = true
    @IdRes
    private var needKeyboardEditTextId = 0
    private var fm: FragmentManager? = null
    private var dismissListener: (() -> Unit)? = null

    /**
     * The getter is renamed because getAct() below already takes the JVM name getAct.
     */
    @get:JvmName("actProp")
    val act: FragmentActivity
        get() = requireActivity()

    fun getAct(): FragmentActivity = requireActivity()

    fun setWidthPt(pt: Float): T = apply { widthPt = pt } as T

    fun setHeightPt(pt: Float): T = apply { heightPt = pt } as T

    fun setWidthScale(scale: Float): T = apply { widthScale = scale } as T

    fun setHeightScale(scale: Float): T = apply { heightScale = scale } as T

    fun setGravity(gravity: Int): T = apply { this.gravity = gravity } as T

    fun setBackgroundDrawableRes(@DrawableRes res: Int): T = apply { backgroundDrawableRes = res } as T

    /** 底部弹出：靠底、全宽、从下滑入 */
    fun setBottomStyle(): T = apply {
        gravity = Gravity.BOTTOM
        widthScale = 1f
        animStyle = R.style.tlib_DiaAnimBottom
    } as T

    /** 背景不变暗 */
    fun setBackgroundLight(): T = apply { dimBehind = false } as T

    fun setAnimStyle(@StyleRes style: Int): T = apply { animStyle = style } as T

    /** 返回键和点外面是否都能关闭 */
    fun setCancelableAll(cancelable: Boolean = false): T = apply {
        // Both are set because DialogFragment's cancelable flag and the dialog's outside-touch
        // setting are separate.
        isCancelable = cancelable
        cancelableOutside = cancelable
    } as T

    /** 点外面是否能关闭(返回键仍可关闭) */
    fun setCancelableOutside(cancelable: Boolean = false): T = apply {
        cancelableOutside = cancelable
        // Applied now if the dialog exists; onStart applies the stored value in any case.
        dialog?.setCanceledOnTouchOutside(cancelable)
    } as T

    /** 显示时让这个输入框获得焦点并弹出键盘 */
    fun setNeedKeyboardEditTextId(@IdRes id: Int): T = apply { needKeyboardEditTextId = id } as T

    fun setFragmentManager(fm: FragmentManager?): T = apply { this.fm = fm } as T

    fun setDismissListener(lis: () -> Unit): T = apply { dismissListener = lis } as T

    fun show(fm: FragmentManager?): T {
        this.fm = fm
        // commitAllowingStateLoss does not throw when the host has already saved its state; with a
        // null manager nothing is shown but this is still returned.
        fm?.beginTransaction()?.add(this, javaClass.name)?.commitAllowingStateLoss()
        return this as T
    }

    fun show(act: FragmentActivity): T = show(act.supportFragmentManager)

    /** 从另一个 Fragment(如对话框)里弹出 */
    fun show(fragment: Fragment): T = show(fragment.childFragmentManager)

    /** 用 setFragmentManager 设好的 FragmentManager 显示 */
    fun show(): T = show(fm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is built, so the title area is dropped.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        // Without a window there is nothing to size.
        val window = dialog?.window ?: return
        dialog?.setCanceledOnTouchOutside(cancelableOutside)
        // 0 gives a transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(
            if (backgroundDrawableRes == 0) ColorDrawable(Color.TRANSPARENT)
            else ContextCompat.getDrawable(requireContext(), backgroundDrawableRes)
        )
        val dm = resources.displayMetrics
        val lp = window.attributes
        // Example: widthPt 900 on a 1440 px wide screen gives 1200 px; without it, widthScale 0.8
        // gives 1152 px; with neither, the window wraps its content.
        lp.width = when {
            widthPt > 0 -> pt2px(widthPt)
            widthScale > 0 -> (dm.widthPixels * widthScale).toInt()
            else -> WindowManager.LayoutParams.WRAP_CONTENT
        }
        lp.height = when {
            heightPt > 0 -> pt2px(heightPt)
            heightScale > 0 -> (dm.heightPixels * heightScale).toInt()
            else -> WindowManager.LayoutParams.WRAP_CONTENT
        }
        lp.gravity = gravity
        // 0 keeps the window's default animation.
        if (animStyle != 0) lp.windowAnimations = animStyle
        // Otherwise the window's own dim amount stays.
        if (!dimBehind) lp.dimAmount = 0f
        window.attributes = lp
        // Runs on every onStart, so the keyboard is requested again when the dialog comes back to
        // the foreground.
        if (needKeyboardEditTextId != 0) {
            view?.findViewById<EditText>(needKeyboardEditTextId)?.let { et ->
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                et.requestFocus()
                // Posted so showSoftInput runs after the current pass, once the focus request has
                // been handled.
                et.post {
                    (et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after super, for any dismissal, including the back key and an outside touch.
        dismissListener?.invoke()
    }

    /**
     * Scales by the current screen width: 540 pt is 540 px on a 1080 px screen and 720 px on a
     * 1440 px screen, and the 0.5 rounds to the nearest pixel.
     */
    private fun pt2px(pt: Float): Int = (pt * resources.displayMetrics.widthPixels / DESIGN_WIDTH_PT + 0.5f).toInt()

    companion object {
        /** 设计稿宽度(pt) */
        private const val DESIGN_WIDTH_PT = 1080f
    }
}
