/*
 * Runs app setup on each launch: library UI defaults, a login gate for guarded clicks, moving a
 * stored value from key sId to sid, restoring the saved server environment, then the
 * floating-window helper and the router. Processes other than the main one stop right after the
 * debug flag is reset.
 */
package com.norralio.youbao

import a.tlib.LibApp
import a.tlib.utils.AppUtil
import a.tlib.utils.ActStackManager
import a.tlib.utils.getSp
import a.tlib.utils.loginChecker
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.lzf.easyfloat.EasyFloat
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.login.activity.LoginSelectAct

class YoubaoApp : Application() {


    override fun onCreate() {
        super.onCreate()
        IS_DEBUG = false
        // Returns early outside the main process, so no other process runs any of the setup below.
        if (!AppUtil.isMainProcess(this)) return
        //全局UI配置
        LibApp.init(this)
        LibApp.setDefaultLoadViewLayoutId(
            R.layout.layout_empty_view,
            R.layout.layout_error, R.layout.layout_loding, R.layout.layout_no_network,
            R.layout.layout_login
        )
        LibApp.setDefaultTitleStyle(1)
        LibApp.appSign = 2
        // 需要登录的点击：未登录时打开登录页
        loginChecker = { UserBiz.isLogin().also { if (!it) ActStackManager.getTopActivity()?.let { act -> LoginSelectAct.start(act) } } }
        //把旧键 "sId" 的值迁移到 "sid"
        val sId = getSp().getString("sId", "")
        // After the copy the old key is overwritten, so on later launches isNullOrEmpty holds and
        // the move is skipped.
        if (!sId.isNullOrEmpty()) {
            getSp().putString("sid", sId)
            getSp().putString("sId", "")
        }
        // Must run before any request is sent: HostInterceptor reads normalHost, and this call
        // fills it from the saved environment.
        HostConfig.setEnvironment(HostConfig.environmentSP)
        EasyFloat.init(this, IS_DEBUG)


        if (IS_DEBUG) {           //这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openLog();     //打印日志
            ARouter.openDebug();   //开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        ARouter.init(this)


    }

    companion object {
        var IS_DEBUG = false
    }
}
