/*
 * Holds app-wide flags and the update flow. checkVersion asks normalApi for the newest version and
 * turns remote and local version names into comparable integers with getMarketVersionCode. When
 * the remote one is higher, it either shows an UpdatePupopWindow that starts a DownloadManager
 * download or leaves the upgrade to Bugly's Beta. download builds a DownloadManager job whose
 * completion listener reopens the popup to install the apk. A user-started check also reports when
 * nothing is newer.
 */
package com.norralio.youbao.biz

import a.tlib.base.BaseActivity
import a.tlib.utils.ActStackManager
import a.tlib.utils.AppUtil
import a.tlib.utils.SPUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.tencent.bugly.beta.Beta
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.VersionBean
import com.norralio.youbao.widget.UpdatePupopWindow
import java.io.File
import kotlin.jvm.JvmStatic

@SuppressLint("StaticFieldLeak")
@SuppressWarnings("CheckResult")
object AppBiz {


    var isFirstGuide by SPUtil(  key = "isguide",defValue =  true)

    var isFirstAgreement by SPUtil(key = "" ,defValue =  true)

    var isFirstOpenRed by SPUtil(key = "" ,defValue =  true)

    /**
     * Unlike the delegated flags above, these are plain fields of the object, so they start over
     * with each process.
     */
    var isFirstOpenApp = true

    var hasInitSdk = false

    /**
     * 将版本名称转换成versionCode
     * @param appVersion 版本名称
     */
    private fun getMarketVersionCode(appVersion: String): Int {
        // Weights the first three parts as major*1000 + minor*100 + patch, so "1.2.3" gives
        // 1000+200+3 = 1203; fewer than three parts throws an index error and a non-numeric part
        // throws NumberFormatException.
        val versions = appVersion.split(

            regex = "\\.".toRegex(),
            limit = 0)//将版本号的高中低版本分割成String数组 例1.1.1 被解析成["1", "1", "1"]
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()//去除解析过的后面多余的""，如["1", "0", "0", "", ""]被解析成["1", "0", "0"]
        //主版本号、次版本号、修正版本号(1.0.1 就是1, 0, 1)
        return versions[0].toInt() * 1000 + versions[1].toInt() * 100 + versions[2].toInt()
    }


    /**
     * 检查版本更新
     * @param act BaseActivity
     * @param isInitiative Boolean 主动检查还是自然检查，true 代表 主动检查
     */
    @JvmStatic
    fun checkVersion(act: BaseActivity, isInitiative: Boolean) {
        // act is handed to normalSub only for a user-started check; a background check passes null
        // there.
        normalApi.findNewVersion()
            .bindMain(act)
            .normalSub(act = if (isInitiative) act else null,
                onSuc = { res ->
                    if (res.data == null && isInitiative) {
                         ToastUtil.success("已经是最新版本！")
                    } else {
                        // Also reached when data is null on a background check, where the safe
                        // call makes the whole branch do nothing.
                        res.data?.apply {
                            // substring(1) drops the first character of the remote name, e.g.
                            // "v1.2.3" becomes "1.2.3" and then 1203; the local name from AppUtil
                            // is used as is.
                            val versionCode = getMarketVersionCode(version.substring(1))
                            // The comparison is strict, so equal codes count as up to date.
                            val nn: Boolean = versionCode > getMarketVersionCode(AppUtil.getVersionName())
                            if (nn) {                  // 可更新,当线上版本 versionCode 大于本地 versionCode 时可更新
                                // isCdnDownloadChannel() picks between this app's own popup and
                                // download and the update flow of Bugly's Beta.
                                if (isCdnDownloadChannel()) {
                                    // Inside the popup's apply block, this refers to the popup, so
                                    // the VersionBean is kept as data first. Back press and
                                    // outside taps are disabled on this popup.
                                    val data = this
                                    UpdatePupopWindow.newIntance(act, data)
                                            .apply {
                                                updateListener {
                                                    // The apk is saved as "<version>.apk" and the popup
                                                    // closes right after the download starts.
                                                    DownloadManager.getInstance(act)
                                                            .setApkName("${data.version}.apk")
                                                            .setApkUrl(data.download_link)
                                                            .setApkVersionName(data.version)
                                                            .setSmallIcon(R.drawable.ic_logo)
                                                            .download()
                                                    dismiss()
                                                }
                                            }
                                            .setBackPressEnable(false)
                                            .setOutSideDismiss(false)
                                            .showPopupWindow()
                                } else {
                                    //检查腾讯Bugly更新
                                    Beta.checkUpgrade(isInitiative, false)
                                }
                            } else if (isInitiative) {
                                ToastUtil.success("已经是最新版本！")// 主动更新 又没有版本更新，就提示用户
                            }
                        }
                    }
                })
    }
    /**
     * Apk下载管理器
     * @param act BaseActivity
     * @param data VersionBean
     */
    @JvmStatic
    private fun download(act: BaseActivity, data: VersionBean) {
        val fileName = "${data.version}.apk"
        // Of the callbacks, only done does anything.
        val listener = object : OnDownloadListener {
            override fun done(apk: File) {
                // Uses whichever activity is on top when the download finishes rather than act; if
                // there is none, or it is not a FragmentActivity, no popup is shown.
                ActStackManager.getTopActivity()?.let { topAct ->
                    if (topAct is FragmentActivity) {
                        UpdatePupopWindow.newIntance(topAct, data).apply {
                                    updateListener {
                                        // The install goes through ApkUtil with this app's
                                        // authorities and the downloaded file.
                                        ApkUtil.installApk(
                                                topAct,
                                                AppUtil.getAuthorities(topAct),
                                                apk)
                                    }
                        }.setBackPressEnable(false)
                                .setOutSideDismiss(false)
                                .showPopupWindow()
                    }
                }
            }

            // Start, progress, cancel and error are left empty, so failures and progress are not
            // reported here.
            override fun start() {}

            override fun downloading(max: Int, progress: Int) {}

            override fun cancel() {}

            override fun error(e: Exception) {}

        }
        // Jumping to the install page is turned off, so installing starts only from the popup in
        // done. A notification is shown while downloading.
        val configuration = UpdateConfiguration()
                .setJumpInstallPage(false)
                .setShowNotification(true)
                .setOnDownloadListener(listener)
        // Unlike the popup path in checkVersion, this job also carries the version content as
        // description, plus the listener configuration.
        DownloadManager.getInstance(act)
                .setApkName(fileName)
                .setApkUrl(data.download_link)
                .setApkVersionName(data.version)
                .setApkDescription(data.content)
                .setConfiguration(configuration)
                .setSmallIcon(R.drawable.ic_logo)
                .download()
    }

}
