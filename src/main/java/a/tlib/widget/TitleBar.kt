package a.tlib.widget

import a.tlib.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 标题栏：返回键 iv_back、关闭键、标题 tv_title、右侧文字或图标按钮。
 * 样式(setStyle)：1 标题居中，0 标题靠左跟在返回键后面。返回键默认关闭所在 Activity(BaseActivity 改为 leftClick)。
 */
class TitleBar @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(ctx, attrs, defStyle) {

    var iv_back: ImageView? = null
    private val ivClose: ImageView
    private val tvTitle: TextView
    private val tvRight: TextView
    private val ivRight: ImageView

    init {
        View.inflate(ctx, R.layout.tlib_title_bar, this)
        iv_back = findViewById(R.id.iv_back)
        ivClose = findViewById<ImageView>(R.id.iv_title_close)!!
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvRight = findViewById<TextView>(R.id.tv_title_right)!!
        ivRight = findViewById<ImageView>(R.id.iv_title_right)!!
        if (background == null) setBackgroundColor(ContextCompat.getColor(ctx, R.color.tlib_white))
        iv_back?.setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setStyle(style: Int) {
        val lp = tvTitle.layoutParams as LayoutParams
        if (style == 0) {
            lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            lp.marginStart = resources.getDimensionPixelSize(R.dimen.tlib_title_bar_height) * (if (ivClose.visibility == View.VISIBLE) 2 else 1)
        } else {
            lp.gravity = Gravity.CENTER
            lp.marginStart = 0
        }
        tvTitle.layoutParams = lp
    }

    fun setRightClick(text: String, click: () -> Unit) {
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener { click() }
    }

    fun setRightClick(@DrawableRes icon: Int, click: () -> Unit) {
        ivRight.setImageResource(icon)
        ivRight.visibility = View.VISIBLE
        ivRight.setOnClickListener { click() }
    }

    fun showRightTV() {
        tvRight.visibility = View.VISIBLE
    }

    fun hideRightTV() {
        tvRight.visibility = View.GONE
    }

    fun showRightIV() {
        ivRight.visibility = View.VISIBLE
    }

    fun hideRightIV() {
        ivRight.visibility = View.GONE
    }

    /** 显示关闭键(网页里关闭整个页面用) */
    fun setCloseClick(click: () -> Unit) {
        ivClose.visibility = View.VISIBLE
        ivClose.setOnClickListener { click() }
    }

    /** 白色样式：透明背景，白色文字和图标 */
    fun setWhiteStyle() {
        setBackgroundColor(Color.TRANSPARENT)
        tvTitle.setTextColor(Color.WHITE)
        tvRight.setTextColor(Color.WHITE)
        iv_back?.setColorFilter(Color.WHITE)
        ivClose.setColorFilter(Color.WHITE)
        ivRight.setColorFilter(Color.WHITE)
    }
}
