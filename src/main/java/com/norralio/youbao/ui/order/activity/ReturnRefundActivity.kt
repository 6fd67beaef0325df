/*
 * Lets the user submit return-shipping details for a refund: the courier name picked from a dialog
 * and a tracking number either typed or scanned. The refund id arrives as an intent extra in
 * initView and is kept in pid until submission. Scanning first asks for camera permission, then
 * opens ScanAct, whose decoded text comes back through onActivityResult under request code 10.
 * Confirming shows a prompt, and only its right button sends pid, tracking number and courier name
 * to the server, then returns result code 10 to the caller and closes.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import a.tlib.utils.getString
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.order.dialog.ExpressSelectDialog_v185
import com.norralio.youbao.widget.MsgPupopWindow

class ReturnRefundActivity:BaseActivity() {
    /**
     * Refund id read from the launching intent; sent as the first argument of
     * commitRefundExpressInfo.
     */
    var pid = ""

    companion object {
        @JvmStatic
        fun start(act: Activity, id: String, code: Int) {
            IntentUtil.internalStartActivityForResult(
                act,
                ReturnRefundActivity::class.java,
                code,
                arrayOf(ID to id),
                true)
        }

        /**
         * Extra key written by start; initView reads the same literal "id".
         */
        const val ID = "id"
    }

    override val layoutId = R.layout.act_return_refund

    override fun initView() {
        setTitle("退货退款")
        intent?.apply {
            // A missing extra leaves pid unset rather than null.
            pid = getStringExtra("id")?:""
        }

        findViewById<TextView>(R.id.tv_express_name)?.setSingClick {
            ExpressSelectDialog_v185.instance(this).apply {
                // The chosen name replaces the placeholder text, and the colour change marks it as
                // filled in.
                selectFinishListener { itemShop, selectedType ->
                    this@ReturnRefundActivity.findViewById<TextView>(R.id.tv_express_name)?.apply {
                        text = itemShop
                        setTextColor(getcolor(R.color.c_333))
                    }
                }
                showPopupWindow()
            }
        }

        findViewById<RTextView>(R.id.tv_confirm)?.setSingClick {
            confirmOrderExpressInfo()
        }
        findViewById<TextView>(R.id.tv_qr_code)?.setSingClick {
            //扫一扫 拍照权限
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    // Launch ScanAct only after the camera permission is granted; ScanAct starts
                    // itself for result with request code 10.
                    override fun onGranted(
                        permissions: MutableList<String>?,
                        all: Boolean
                    ) {
                        getAct().run {
                            ScanAct.start(this)
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>?,
                        never: Boolean
                    ) {
                        ToastUtil.normal("获取相机权限失败，无法使用相机")
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 matches ScanAct's picCode, so only a scan that finished with RESULT_OK
        // reaches this branch.
        if(resultCode == Activity.RESULT_OK && requestCode == 10){
            data?.getStringExtra("extra_key")?.apply {
                // The scanned text replaces the tracking number field, which the user can still
                // edit before confirming.
                findViewById<EditText>(R.id.et_express_code).setText(data!!.getStringExtra("extra_key"))
            }
        }
    }
    //确认订单发货信息
    private fun confirmOrderExpressInfo() {
        // A confirmation popup guards the submit because the prompt says the shipping info can't
        // be changed afterwards.
        MsgPupopWindow(getAct()).apply {
            setTitle("是否确认发货，提交后物流信息不可修改")
            setMsgGone()
            setLeft("取消"){
                dismiss()
            }
            setRight("确定"){
                dismiss()
                // The progress dialog is shown before the request, and both the success and error
                // callbacks dismiss it.
                ProgressDiaUtil.show(this@ReturnRefundActivity)
                getNormalApi().commitRefundExpressInfo(
                    pid,
                    this@ReturnRefundActivity.findViewById<EditText>(R.id.et_express_code).getString(),
                    this@ReturnRefundActivity.findViewById<TextView>(R.id.tv_express_name).getString()
                )
                    .bindMain(this@ReturnRefundActivity)
                    .normalSub(
                        {
                            ProgressDiaUtil.dismiss()
                            ToastUtil.normal("发货成功")
                            // The caller gets result code 10 rather than RESULT_OK, so it must
                            // check for 10 to know the shipment was submitted.
                            setResult(10)
                            finish()
                        },
                        {
                            ProgressDiaUtil.dismiss()
                        })
            }
            setOutSideDismiss(false)
            showPopupWindow()
        }

    }
}
