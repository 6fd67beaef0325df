package a.tlib.base

import a.tlib.LibApp
import a.tlib.R
import a.tlib.widget.TitleBar
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 * Activity 基类：setContentView(layoutId)，布局里有 id 为 title_bar 的 TitleBar 时接管标题栏，然后调 initView()
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    abstract fun initView()

    /** 布局里 id 为 title_bar 的标题栏，没有时为 null */
    @get:JvmName("titleBarProp")
    var titleBar: TitleBar? = null

    fun getTitleBar(): TitleBar? = titleBar

    @get:JvmName("actProp")
    val act: BaseActivity
        get() = this

    fun getAct(): BaseActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        titleBar = findViewById(R.id.title_bar)
        titleBar?.setStyle(LibApp.titleStyle)
        titleBar?.iv_back?.setOnClickListener { leftClick() }
        // 状态栏：深色字；有标题栏时标题栏让出状态栏高度
        ImmersionBar.with(this).statusBarDarkFont(true).apply {
            titleBar?.let { titleBar(it) } ?: fitsSystemWindows(true).statusBarColor(android.R.color.white)
        }.init()
        initView()
    }

    /** 标题栏返回键 */
    open fun leftClick() {
        finish()
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleBar?.setTitle(title)
    }

    /** style 为 TitleBar 样式，只对本页生效 */
    fun setTitle(title: CharSequence?, style: Int) {
        titleBar?.setStyle(style)
        setTitle(title)
    }

    fun setRightClick(text: String, click: () -> Unit) {
        titleBar?.setRightClick(text, click)
    }

    fun setRightClick(@DrawableRes icon: Int, click: () -> Unit) {
        titleBar?.setRightClick(icon, click)
    }

    /**
     * 在 containerId 里显示 show（没加过就先加上），隐藏 hide
     */
    fun showHideFragment(show: Fragment, hide: Fragment? = null, @IdRes containerId: Int = R.id.fl_container) {
        val ft = supportFragmentManager.beginTransaction()
        if (!show.isAdded) ft.add(containerId, show, show.javaClass.name + show.hashCode())
        ft.show(show)
        if (hide != null && hide !== show && hide.isAdded) ft.hide(hide)
        ft.commitAllowingStateLoss()
    }
}
