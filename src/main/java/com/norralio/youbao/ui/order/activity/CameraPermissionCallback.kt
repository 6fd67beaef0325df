/*
 * Handles the result of a camera permission request for the refund schedule screen: if it is
 * granted, the scan screen opens, and if it is refused, the user sees a toast.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.utils.ToastUtil
import com.hjq.permissions.OnPermissionCallback

class CameraPermissionCallback internal constructor(
        private val activity: MyOrderRefundScheduleActivity
) : OnPermissionCallback {
    override fun onGranted(
            permissions: MutableList<String>?,
            all: Boolean
    ) {
        ScanAct.start(activity.act)
    }

    override fun onDenied(
            permissions: MutableList<String>?,
            all: Boolean
    ) {
        // Runs whether some or all permissions were refused.
        ToastUtil.normal("获取相机权限失败，无法使用相机")
    }
}
