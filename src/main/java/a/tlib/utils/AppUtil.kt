/*
 * Device and app helpers. Most of them read LibApp.app, so LibApp.init must have run first, or the
 * lateinit access throws.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Process
import android.view.WindowManager

object AppUtil {

    @JvmStatic
    fun getScreenWidth(): Int = LibApp.app.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = LibApp.app.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getVersionName(): String =
        LibApp.app.packageManager.getPackageInfo(LibApp.app.packageName, 0).versionName ?: ""

    /** 当前进程是否主进程(进程名等于包名) */
    @JvmStatic
    fun isMainProcess(ctx: Context): Boolean {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // If the process list is null or has no entry for this pid, the method reports the main
        // process.
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == ctx.packageName
    }

    /** 复制到剪贴板 */
    @JvmStatic
    fun setCopy(text: String?) {
        val cm = LibApp.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text replaces the current clip with an empty one.
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** 页面显示期间保持屏幕常亮 */
    @JvmStatic
    fun setScreenBright(act: Activity) {
        act.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** FileProvider 的 authority */
    @JvmStatic
    fun getAuthorities(ctx: Context): String = "${ctx.packageName}.fileprovider"
}
