package a.tlib

import android.app.Application

/**
 * 库的全局配置：Application、LoadView 各状态的默认布局、标题栏默认样式、应用标识
 */
object LibApp {
    lateinit var app: Application

    /** LoadView 各状态默认布局，app 可用 setDefaultLoadViewLayoutId 换成自己的 */
    var emptyLayoutId = R.layout.tlib_load_empty
    var errorLayoutId = R.layout.tlib_load_error
    var loadingLayoutId = R.layout.tlib_load_loading
    var noNetworkLayoutId = R.layout.tlib_load_no_network
    var loginLayoutId = R.layout.tlib_load_login

    /** TitleBar 默认样式，页面可用 setTitle(title, style) 单独指定 */
    var titleStyle = 0

    /** 应用标识 */
    var appSign = 0

    fun init(app: Application) {
        this.app = app
    }

    fun setDefaultLoadViewLayoutId(emptyLayout: Int, errorLayout: Int, loadingLayout: Int, noNetworkLayout: Int, loginLayout: Int) {
        emptyLayoutId = emptyLayout
        errorLayoutId = errorLayout
        loadingLayoutId = loadingLayout
        noNetworkLayoutId = noNetworkLayout
        loginLayoutId = loginLayout
    }

    fun setDefaultTitleStyle(style: Int) {
        titleStyle = style
    }
}
