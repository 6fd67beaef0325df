/*
 * Hooks into XXPermissions requests to manage a PermissionTextDia explanation dialog and to handle
 * permanent denials. The dia field is assigned from outside. hand shows it when a message arrives,
 * and getMessage builds a message with what 99, so a denial can cancel a pending show with
 * removeMessages(99). Both grant and denial dismiss dia. A permanent denial also opens a MsgDialog
 * whose text matches the denied permissions and whose button leads to the system permission
 * settings.
 */
package com.norralio.youbao.biz

import a.tlib.utils.delLast
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.app.Activity
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.norralio.youbao.ui.main.PermissionTextDia

class PermissionInterceptor : IPermissionInterceptor {
    /**
     * While null, the show and dismiss calls are skipped.
     */
    var dia: PermissionTextDia? = null
    /**
     * The no-argument Handler binds to the creating thread's Looper. The callback shows dia for
     * any message, and returning false lets handleMessage still run.
     */
    val hand: Handler = Handler { msg ->
        dia?.show()
        false
    }

    /**
     * what 99 must match the removeMessages(99) call in deniedPermissions; sending the message is
     * left to the caller.
     */
    fun getMessage(): Message {
        val msg = Message()
        msg.what = 99
        return msg
    }

    override fun requestPermissions(
        activity: Activity,
        callback: OnPermissionCallback?,
        allPermissions: MutableList<String?>
    ) {
        super.requestPermissions(activity, callback, allPermissions)
    }

    override fun grantedPermissions(
        activity: Activity,
        allPermissions: MutableList<String?>,
        grantedPermissions: MutableList<String?>,
        all: Boolean,
        callback: OnPermissionCallback
    ) {
        // The dialog is dismissed after the library's default grant handling.
        super.grantedPermissions(activity, allPermissions, grantedPermissions, all, callback)
        dia?.dismiss()
    }

    override fun deniedPermissions(
        activity: Activity,
        allPermissions: MutableList<String?>,
        deniedPermissions: MutableList<String?>,
        never: Boolean,
        callback: OnPermissionCallback
    ) {
        super.deniedPermissions(activity, allPermissions, deniedPermissions, never, callback)
        // Cancels a queued show, so the explanation dialog cannot reappear after a denial.
        hand.removeMessages(99)
        dia?.dismiss()
        // The settings prompt appears only when never is true; other denials just close the
        // dialog.
        if (never) {
            // The first matching branch wins, so combined pairs are tested before single
            // permissions. For example, denying CAMERA and RECORD_AUDIO picks the second text, not
            // the camera-only one. A set matching no branch yields an empty string.
            val s: String =
                (if (deniedPermissions.contains(Permission.WRITE_EXTERNAL_STORAGE) && deniedPermissions.contains(
                        Permission.CAMERA
                    )
                ) {
                    "允许有宝在应用使用期间访问您的相机权限，可拍照上传商品展示图或头像等。不授权将无法使用此附加功能。同时将访问您的存储权限，帮助您实现图片和文件的保存和读取，在您使用APP时缓存相关文件，提供更好的服务。不授权将无法使用此附加功能。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else if (deniedPermissions.contains(Permission.CAMERA) && deniedPermissions.contains(
                        Permission.RECORD_AUDIO
                    )
                ) {
                    "允许有宝在应用使用期间访问您的相机权限，可拍摄照片用于上传头像或商品展示图，或直播开播。同时将访问您的麦克风权限，用于拍摄视频或直播开播时录入声音。不授权将无法使用此附加功能。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else if (deniedPermissions.contains(Permission.RECORD_AUDIO)) {
                    "允许有宝在应用使用期间访问您的相机权限，用于拍摄视频或直播开播时录入声音。不授权将无法使用此附加功能。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else if (deniedPermissions.contains(Permission.CAMERA)) {
                    "允许有宝在应用使用期间访问您的相机权限，可拍摄照片用于上传头像或商品展示图，或直播开播。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else if (deniedPermissions.contains(Permission.WRITE_EXTERNAL_STORAGE)) {
                    "允许有宝在应用使用期间访问您的相机权限，可拍照上传商品展示图或头像等。不授权将无法使用此附加功能。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else if (deniedPermissions.contains(Permission.READ_CALENDAR)) {
                    "允许有宝在应用使用期间访问您的日历权限，用于将直播提醒或平台活动等订阅后添加到手机日历。不授权将无法使用此附加功能。不授权将无法使用此附加功能，但不影响您正常使用有宝的其他功能。设置-隐私-系统权限设置中可更改设置。"
                } else {
                    ""
                }).delLast()
            // The activity must be a FragmentActivity, or this cast throws.
            MsgDialog.init((activity as FragmentActivity).supportFragmentManager)
                .setTitle("权限申请")
                .setMsg(s)
                .setRight("去设置", {
                    // Opens the system permission settings page for this app.
                    XXPermissions.startPermissionActivity(activity)
                }).show()
        }
    }
}
