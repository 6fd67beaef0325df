/*
 * Shows the app version and a set of rows: three rows open web pages in CommonWebActivity, and the
 * praise row opens the app-market details page for this app. The market page is built from the
 * name of the process the code runs in. It is opened only after the package manager confirms some
 * activity can handle that URI, and a toast is shown otherwise.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Process
import android.widget.LinearLayout
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity

class AboutYouBaoActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_about_youbao

    override fun initView() {
        setTitle("关于我们")
        // The version name gets a "v" prefix, so "1.2.0" is shown as "v1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "v" + AppUtil.getVersionName()
        findViewById<LinearLayout>(R.id.ll_praise)?.setSingClick { setPraise() }
        findViewById<LinearLayout>(R.id.ll_about_us)?.setSingClick { CommonWebActivity.startAct(getAct() as Activity, "关于有宝", H5Url.aboutYoubao) }
        findViewById<LinearLayout>(R.id.ll_protocol)?.setSingClick { CommonWebActivity.startAct(getAct() as Activity, "用户服务协议", H5Url.getUserProtocol()) }
        findViewById<LinearLayout>(R.id.ll_privacy)?.setSingClick { CommonWebActivity.startAct(getAct() as Activity, "隐私政策", H5Url.getUserPrivacyProtocol()) }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, AboutYouBaoActivity::class.java))
        }
    }

    private fun setPraise() {
        // The id in the market URI is the current process name from getAppProcessName, so the page
        // opened depends on that lookup.
        val uri = Uri.parse(String.format("market://details?id=%s", getAppProcessName())) //跳转至应用市场评分
        // Checking first means startActivity is only called when a handler exists, so a device
        // without a market shows the toast instead of failing to start the intent.
        if (isInstallMarket(this, uri)) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            ToastUtil.normal("无法打开应用市场")
        }
    }


    /**
     * Builds the same ACTION_VIEW intent that setPraise sends and returns true when at least one
     * activity resolves it, with no query flags.
     */
    private fun isInstallMarket(activity: Activity, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = activity.packageManager
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        return list.isNotEmpty()
    }

    /**
     * Scans the running app processes for the entry whose pid equals this process's pid and
     * returns its name, or an empty string when no entry matches.
     */
    private fun getAppProcessName(): String {
        //当前应用 pid
        val pid = Process.myPid()
        //任务管理类
        val manager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        //遍历所有应用运行信息
        for (process in manager.runningAppProcesses) {
            //进程 ID 号
            if (process.pid == pid) {
                //返回包名
                return process.processName
            }
        }
        return ""
    }
}
