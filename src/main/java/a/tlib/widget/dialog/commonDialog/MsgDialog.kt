/*
 * Builds a configurable prompt dialog. The setters only store a title, a message and button specs
 * in fields. initView runs after the layout is inflated; it looks up the views and applies those
 * fields once. Setters must therefore be called before the dialog is shown, because later calls
 * change the fields but not views that are already bound. A single button, when set, replaces the
 * left/right pair entirely.
 */
package a.tlib.widget.dialog.commonDialog

import a.tlib.R
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

/**
 * 通用提示框：标题、内容、左右两个按钮或一个按钮(setSinge)。
 * 没设标题显示"温馨提示"，没设内容不显示内容；按钮点击先回调，dismiss 为 true 时再关闭。
 */
@ContainerOptions(cache = CacheImplementation.NO_CACHE)
open class MsgDialog : BaseLDialog<MsgDialog>() {

    override val layoutId: Int
        get() = R.layout.tlib_dialog_msg

    /**
     * findViewById returns null for ids missing from the layout, and every use below goes through
     * ?., so a missing view is simply skipped.
     */
    protected var tv_title: TextView? = null
    protected var tv_msg: TextView? = null
    protected var tv_msg_sub: TextView? = null
    protected var tv_left: TextView? = null
    protected var tv_right: TextView? = null
    private var tvSinge: TextView? = null

    private var title: CharSequence? = null
    private var msg: CharSequence? = null
    /**
     * Defaults used when setLeft/setRight are never called: the label only, no callback, and
     * dismiss on click.
     */
    private var left = Button("取消")
    private var right = Button("确定")
    /**
     * When non-null, initView hides the double-button row and binds only this button.
     */
    private var singe: Button? = null

    /**
     * One button's label, its optional click callback, and whether the dialog closes after that
     * callback.
     */
    private class Button(val text: CharSequence, val click: (() -> Unit)? = null, val dismiss: Boolean = true)

    init {
        /**
         * Set in init so every instance, subclasses included, starts at 0.8 before callers change
         * it.
         */
        widthScale = 0.8f
    }

    // 子类会覆写；本类不用 kotlinx synthetic
    open fun `_$_clearFindViewByIdCache`() {}

    /**
     * Each setter returns this through apply, so calls chain from init(fm) through to show().
     */
    fun setTitle(title: CharSequence?): MsgDialog = apply { this.title = title }

    fun setMsg(msg: CharSequence?): MsgDialog = apply { this.msg = msg }

    fun setLeft(text: CharSequence, click: (() -> Unit)? = null, dismiss: Boolean = true): MsgDialog =
        apply { left = Button(text, click, dismiss) }

    fun setRight(text: CharSequence, click: (() -> Unit)? = null, dismiss: Boolean = true): MsgDialog =
        apply { right = Button(text, click, dismiss) }

    /** 点击回调写成尾随 lambda 的写法：setRight("确定") { ... }，点击后关闭 */
    fun setLeft(text: CharSequence, click: () -> Unit): MsgDialog = setLeft(text, click, true)

    fun setRight(text: CharSequence, click: () -> Unit): MsgDialog = setRight(text, click, true)

    /** 只显示一个按钮 */
    fun setSinge(text: CharSequence, click: (() -> Unit)? = null, dismiss: Boolean = true): MsgDialog =
        apply { singe = Button(text, click, dismiss) }

    override fun initView(view: View) {
        tv_title = view.findViewById(R.id.tv_title)
        tv_msg = view.findViewById(R.id.tv_msg)
        tv_msg_sub = view.findViewById(R.id.tv_msg_sub)
        tv_left = view.findViewById(R.id.tv_left)
        tv_right = view.findViewById(R.id.tv_right)
        tvSinge = view.findViewById(R.id.tv_singe)

        // Only a null title falls back to the default heading; an empty but non-null title is
        // shown as empty.
        tv_title?.text = title ?: "温馨提示"
        if (msg.isNullOrEmpty()) {
            tv_msg?.visibility = View.GONE
        } else {
            // 内容里可能有可点击的 span
            tv_msg?.movementMethod = LinkMovementMethod.getInstance()
            tv_msg?.text = msg
        }
        // Copied to a local so the smart cast to non-null holds, since singe is a mutable
        // property.
        val single = singe
        if (single != null) {
            view.findViewById<View>(R.id.ll_double)?.visibility = View.GONE
            tvSinge?.visibility = View.VISIBLE
            bind(tvSinge, single)
        } else {
            tvSinge?.visibility = View.GONE
            bind(tv_left, left)
            bind(tv_right, right)
        }
    }

    private fun bind(tv: TextView?, button: Button) {
        // The callback always runs before dismiss. With dismiss false the dialog stays open after
        // the callback returns.
        tv?.text = button.text
        tv?.setOnClickListener {
            button.click?.invoke()
            if (button.dismiss) dismiss()
        }
    }

    companion object {
        /**
         * Entry point for the chain: a new instance that has the FragmentManager set before any
         * other setter is called.
         */
        fun init(fm: FragmentManager?): MsgDialog = MsgDialog().setFragmentManager(fm)
    }
}
