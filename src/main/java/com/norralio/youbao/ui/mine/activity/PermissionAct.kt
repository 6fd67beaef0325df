/*
 * Shows a screen with a single row that opens the system app-details settings page for this app,
 * where permissions are granted or revoked; other screens open it through the static start method.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.LinearLayout
import com.norralio.youbao.R

class PermissionAct : BaseActivity() {
    override val layoutId = R.layout.act_permission

    override fun initView() {
        setTitle("系统权限设置")

        findViewById<LinearLayout>(R.id.ll_per).setSingClick {

            val intent = Intent()
            // Asks Android to launch the settings screen in its own task rather than stacking it
            // on this screen's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package-scheme URI carrying this app's own package name selects which app's
            // details page the settings screen shows.
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, PermissionAct::class.java))
        }
    }
}
