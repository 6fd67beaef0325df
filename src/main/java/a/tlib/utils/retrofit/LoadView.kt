/*
 * Switches a FrameLayout between its own children, which are the content, and state pages so that
 * only one of them is visible at a time. A state page is inflated on its first use and appended as
 * the last child, so it draws above the content. It is kept in stateViews under its layout id, and
 * every other child counts as content.
 */
package a.tlib.utils.retrofit

import a.tlib.LibApp
import a.tlib.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 加载状态视图：加载中、空、错误、无网络、未登录，布局取自 LibApp 的默认配置。
 * 布局里包着的子 View 是内容，showContent 时显示内容；没有子 View 时(盖在内容上面)showContent 隐藏自己。
 * 空布局里的文字/图片用 id tv_empty / iv_empty。
 */
class LoadView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(ctx, attrs, defStyle) {

    /** 已加载的状态布局：layoutId -> View */
    private val stateViews = HashMap<Int, View>()
    /**
     * Read at click time, so setting it after a page was first shown still works.
     */
    private var retryListener: (() -> Unit)? = null
    private var emptyText: String? = null
    @DrawableRes
    private var emptyImg = 0

    fun showLoading() = showState(LibApp.loadingLayoutId)

    fun showEmpty() = showState(LibApp.emptyLayoutId)

    fun showError() = showState(LibApp.errorLayoutId)

    fun showNoNetwork() = showState(LibApp.noNetworkLayoutId)

    fun showLogin() = showState(LibApp.loginLayoutId)

    fun showContent() {
        stateViews.values.forEach { it.visibility = View.GONE }
        val content = contentViews()
        // Forces every content child visible, including one that was GONE in the layout.
        content.forEach { it.visibility = View.VISIBLE }
        visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
    }

    /** 错误、无网络页点击时回调 */
    fun setOnRetryClickListener(listener: () -> Unit) {
        retryListener = listener
    }

    /** 空页文字，传空串保持默认文字 */
    fun setEmptyText(text: String) {
        emptyText = text
        applyEmpty()
    }

    fun setEmptyTextImg(text: String, @DrawableRes img: Int) {
        emptyText = text
        emptyImg = img
        applyEmpty()
    }

    /**
     * Content is every child that is not a state page, so children declared in XML always stay
     * content.
     */
    private fun contentViews() = (0 until childCount).map { getChildAt(it) }.filter { it !in stateViews.values }

    private fun showState(layoutId: Int) {
        val stateView = stateViews.getOrPut(layoutId) {
            LayoutInflater.from(context).inflate(layoutId, this, false).also {
                // 状态页盖住内容，拦下点击；错误、无网络页点击重试，其它状态页的点击交给 LoadView 自己的监听
                it.isClickable = true
                if (layoutId == LibApp.errorLayoutId || layoutId == LibApp.noNetworkLayoutId) {
                    it.setOnClickListener { retryListener?.invoke() }
                } else it.setOnClickListener { performClick() }
                addView(it)
            }
        }
        contentViews().forEach { it.visibility = View.GONE }
        stateViews.values.forEach { it.visibility = if (it === stateView) View.VISIBLE else View.GONE }
        // Reapplied each time because setEmptyText may run before the empty page exists, when
        // applyEmpty returns early.
        if (layoutId == LibApp.emptyLayoutId) applyEmpty()
        // showContent may have hidden the LoadView itself when it had no content.
        visibility = View.VISIBLE
    }

    private fun applyEmpty() {
        val emptyView = stateViews[LibApp.emptyLayoutId] ?: return
        if (!emptyText.isNullOrEmpty()) emptyView.findViewById<TextView?>(R.id.tv_empty)?.text = emptyText
        // Zero keeps the image from the layout.
        if (emptyImg != 0) emptyView.findViewById<ImageView?>(R.id.iv_empty)?.setImageResource(emptyImg)
    }
}
