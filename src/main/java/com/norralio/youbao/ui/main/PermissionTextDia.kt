/*
 * Displays a full-width, top-anchored dialog describing requested permissions. The companion init
 * packs the permission list into the fragment arguments under key "a"; initView reads it back and
 * toggles the storage, camera, microphone and calendar rows by whether each permission is in the
 * list.
 */
package com.norralio.youbao.ui.main

import a.tlib.utils.IntentUtil
import a.tlib.utils.getListArgument
import a.tlib.utils.showGone
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.norralio.youbao.R

import kotlinx.android.synthetic.main.dialog_permission_text.*

class PermissionTextDia : BaseLDialog<PermissionTextDia>() {

    override var layoutId = R.layout.dialog_permission_text
        set(value) {
            field = value
        }

    init {
        //宽全屏
        setWidthScale(1.0f)
        //背景全透明
        setBackgroundDrawableRes(0)
        //顶部显示
        setGravity(Gravity.TOP)
        setBackgroundLight()
    }

    companion object {
        fun init(list: List<String>): PermissionTextDia {
            val fragment = PermissionTextDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf("a" to list))
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {

        // The !! throws if the dialog was created without the companion init, because no "a" list
        // is then stored.
        val args = getListArgument<String>("a")!!
        rl_store.showGone(args.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        rl_camera.showGone(args.contains(Manifest.permission.CAMERA))
        rl_mic.showGone(args.contains(Manifest.permission.RECORD_AUDIO))
        rl_calendar.showGone(args.contains(Manifest.permission.READ_CALENDAR))
    }

}
