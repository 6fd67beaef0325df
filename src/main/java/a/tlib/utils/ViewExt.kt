package a.tlib.utils

import a.tlib.utils.glide.GlideUtil
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

/** state 为 true 时显示，否则 GONE */
fun View.show(state: Boolean) {
    visibility = if (state) View.VISIBLE else View.GONE
}

/** state 为 true 时 GONE，否则显示 */
fun View.gone(state: Boolean) {
    visibility = if (state) View.GONE else View.VISIBLE
}

/** true 显示，false 隐藏(GONE) */
fun View.showGone(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.isShow(): Boolean = visibility == View.VISIBLE

fun showView(vararg views: View?) {
    views.forEach { it?.show() }
}

fun goneView(vararg views: View?) {
    views.forEach { it?.gone() }
}

/** 防重复点击的间隔(毫秒) */
private const val SINGLE_CLICK_INTERVAL = 500L

/**
 * 防抖点击：两次点击间隔小于 500ms 时忽略后一次
 */
fun <T : View> T.setSingClick(click: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick < SINGLE_CLICK_INTERVAL) return@setOnClickListener
        lastClick = now
        click(this)
    }
}

/** 一组 View 共用一个防抖点击 */
fun Array<*>.setSingClick(click: (View) -> Unit) {
    forEach { (it as View?)?.setSingClick(click) }
}

@JvmName("setSingClickStatic")
fun setSingClick(vararg views: View?, click: (View) -> Unit) = views.setSingClick(click)

/**
 * 登录检查：返回 true 表示已登录；未登录时由它自己去打开登录页。
 * 用户状态在 app 里，由 app 设置；未设置时视为已登录。
 */
var loginChecker: (() -> Boolean)? = null

/** 需要登录的防抖点击：未登录时不执行 click */
fun View.setLoginSingClick(click: (View) -> Unit) {
    setSingClick {
        if (loginChecker?.invoke() != false) click(it)
    }
}

/** 设置外边距，单位 pt(AutoSize) */
fun View.setMarginPT(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.setMargins(
        AutoSizeUtil.pt2px(left.toFloat()), AutoSizeUtil.pt2px(top.toFloat()),
        AutoSizeUtil.pt2px(right.toFloat()), AutoSizeUtil.pt2px(bottom.toFloat())
    )
    layoutParams = lp
}

/** Glide 加载图片，ctx 可为 Context/Activity/Fragment/View */
fun ImageView?.load(ctx: Any?, url: Any?, options: RequestOptions? = null) {
    GlideUtil.load(ctx, url, this, options)
}

/** 输入变化后回调当前文字 */
fun EditText.afterTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s?.toString() ?: "")
        }
    })
}

@JvmName("afterTextChangedStatic")
fun afterTextChanged(et: EditText, block: (String) -> Unit) = et.afterTextChanged(block)

fun TextView.getString(): String = text.toString()

val TextView.string: String
    @JvmName("stringProp")
    get() = getString()

fun TextView.isEmpty(): Boolean = getString().isEmpty()
