/*
 * Launch screen that holds back SDK initialization until the user accepts the privacy agreement.
 * On the first run it shows a protocol dialog that cannot be cancelled, with links that open the
 * policies in WebViewAct. Agreeing initializes all SDKs, clears the first-run flag and opens
 * MainActivity; declining opens a web page instead. Later runs initialize the SDKs and go straight
 * to MainActivity. Every path ends by finishing this activity.
 */
package com.norralio.youbao.ui.main

import a.tlib.LibApp
import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.RxTextTool
import a.tlib.utils.ToastUtil

import android.text.style.ClickableSpan
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.gyf.immersionbar.ImmersionBar
import com.heytap.msp.push.HeytapPushManager
import com.hjq.permissions.XXPermissions
import com.huawei.hms.push.HmsMessaging
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.rtmp.TXLiveBase
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.ycbjie.webviewlib.utils.X5WebUtils
import com.norralio.youbao.R
import com.norralio.youbao.biz.AppBiz
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.biz.QiYuServiceBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.consts.SDKKeyConfig
import com.norralio.youbao.utils.BrandUtil

import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * 欢迎页
 *
 */
class WelcomeAct : BaseActivity() {

    override val layoutId: Int = R.layout.activity_welcome

    override fun initView() {
        ImmersionBar.with(this).navigationBarColor(R.color.black).init()

        // isFirstAgreement is cleared only when the user agrees, so a user who declined sees the
        // dialog again on the next launch.
        if (AppBiz.isFirstAgreement) {
            val text = RxTextTool.getBuilder("您好，感谢您一直以来对有宝的信任！我们依据最新的监管要求更新了有宝")
                .append("《用户隐私政策》").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewAct.start(
                            this@WelcomeAct,
                            H5Url.getUserPrivacyProtocol("y")
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                }).append("和").append("《用户协议》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewAct.start(
                            this@WelcomeAct,
                            H5Url.getUserProtocol("y")
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                }).append("，特向您说明如下：").create()
            // p.post runs this block after initView returns. Any exception thrown while showing
            // the dialog is swallowed, which leaves the screen with no dialog.
            p.post {
                try {
                    ProtocolDia.init(supportFragmentManager)
                        .setTitle("用户协议和隐私政策").setMsg(text)
                        .setLeft("不同意", {
                            ToastUtil.normal("您未同意隐私协议,可浏览网页商品\n若同意后可更好为您服务")
                            WebViewAct.start(this, "https://h5.app.example/h5/dist/#/")
                            finish()
                        })
                        .setRight(
                            "同意并继续", {
                                // Order matters: the SDKs start first, then the flag is cleared so
                                // later launches skip the dialog, then MainActivity opens.
                                initAllSdk()
                                AppBiz.isFirstAgreement = false
                                MainActivity.start(this@WelcomeAct)
                                finish()
                            }
                        ).setCancelableAll(false).show()
                } catch (e: Exception) {

                }

            }
        } else {
            // Returning users skip the dialog, and initAllSdk runs on each launch along this path.
            initAllSdk()
            MainActivity.start(this)
            finish()
        }

    }

    // Bugly update setup runs on every call, outside the hasInitSdk guard that covers the other
    // SDKs.
    internal fun initAllSdk() {
        initBuglyUpdate()
        //防止多次初始化
        if (!AppBiz.hasInitSdk) {
            IMBiz.initSdk(LibApp.app)
            initTNPS()
            initPush()
            oneLogin()
            // 禁用当前的日志打印，建议在 App 启动的第一个生命周期调用。
            TXLiveBase.setConsoleEnabled(false)
            initX5()
            SDKKeyConfig.setLiveInit()
            RecordBiz.initOaid(this)
            RecordBiz.initShenCe(this)
            // The interceptor is installed on XXPermissions globally, so later permission requests
            // pass through PermissionInterceptor.
            XXPermissions.setInterceptor(PermissionInterceptor())
        }

    }

    /**
     *  TBS 浏览服务初始化
     */
    private fun initX5() {
        X5WebUtils.init(LibApp.app)
    }

    private fun initPush() {
        //关闭极光推送调试模式
        JPushInterface.setDebugMode(false)

        /**
         * 初始化极光推送
         */
        JPushInterface.init(LibApp.app)

        /**
         * 七鱼客服初始化
         */
        QiYuServiceBiz.initQiyu(LibApp.app)
    }

    /**
     * 一键登录
     */
    private fun oneLogin() {
        // The result callback ignores its code and message, so a failed init is not reported here.
        OneKeyLoginManager.getInstance().init(
            applicationContext,
            "YOUR_SHANYAN_APP_ID"
        ) { i, s -> }
    }

    private fun initBuglyUpdate() {
        /**
         * 关闭自动检查更新
         */
        Beta.autoCheckUpgrade = false

        /**
         * 自动初始化，设置延迟初始化，
         * 单位毫秒
         */
        Beta.initDelay = 100L

        // The false argument is Bugly's debug-mode flag.
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    /**
     * 厂商推送
     */
    private fun initTNPS() {


        /**
         * OPPO推送
         */
        HeytapPushManager.init(LibApp.app, true)

        // OPPO's manager is initialized above for every brand. After that, only the first matching
        // branch runs: Xiaomi registers MiPush, Huawei turns on HMS push and logs the outcome, and
        // Vivo initializes its client. The last branch does nothing.
        when {
            BrandUtil.isBrandXiaoMi() -> {
                // 小米推送
                MiPushClient.registerPush(LibApp.app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
            }
            BrandUtil.isBrandHuawei() -> {
                HmsMessaging.getInstance(LibApp.app).turnOnPush().addOnCompleteListener { task ->
                        if (task.isSuccessful){
                            YLog.e("huawei turnOnPush Complete")
                        }else{
                            YLog.e("huawei turnOnPush failed: ret=${task.exception.message}")
                        }
                    }
            }
            BrandUtil.isBrandVivo() -> {
                //vivo
                PushClient.getInstance(LibApp.app).initialize()
            }
            HeytapPushManager.isSupportPush() -> {
                // oppo的push
            }
        }

    }
}
