/*
 * Runs identity verification on a screen with a name field and an ID-number field. On open it asks
 * the server for the current verification state. If verification passed, it shows a masked,
 * read-only copy; otherwise it falls back to older stored details. Confirm first requests storage
 * and camera permissions. It then sends the name, ID number and device meta info, passes the
 * returned certifyId to the face-verification SDK, and on code 1000 reports that certifyId back
 * through faceRecognition.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.ToastUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.gone
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.app.Activity
import com.aliyun.identity.platform.api.IdentityPlatform
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.PermissionInterceptor
import kotlinx.android.synthetic.main.activity_real_name2.*

/**
 * @description 实名认证
 */
class RealNameActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_real_name2

    // Read from the IS_SETTING extra in initView; when true, a successful face check reloads the
    // state here instead of leaving the screen.
    var isSetting = false

    companion object {

        const val IS_SETTING = "is_setting"

        @JvmStatic
        fun start(act: Activity, isSetting: Boolean = false) {
            act.startActivity(IntentUtil.createIntent(act, RealNameActivity::class.java, IS_SETTING to isSetting))
        }
    }

    override fun initView() {
        setTitle("实名认证")
        // Defaults to false, so callers of start without the flag get the leave-on-success
        // behaviour.
        isSetting = getBooleanExtra(IS_SETTING, false)
        getAuthInfo()
        IdentityPlatform.getInstance().install(this)
        // Submission runs only once all three permissions are granted; a denial shows a toast and
        // nothing is sent.
        tv_confirm?.setSingClick {
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(granted: MutableList<String>, all: Boolean) {
                        if (all) {
                            commitRealNameInfo()
                        }
                    }

                    override fun onDenied(granted: MutableList<String>, all: Boolean) {
                        ToastUtil.normal("权限不足")
                    }
                })
        }
    }

    // Both fields are trimmed and must be non-empty before any network call, and the same trimmed
    // text is what gets sent.
    private fun commitRealNameInfo() {
        if (et_name.text.toString().trim().isEmpty()) {
            ToastUtil.normal("请填写真实姓名")
            return
        }
        if (et_no.text.toString().trim().isEmpty()) {
            ToastUtil.normal("请填写身份证号")
            return
        }
        val metaInfo = IdentityPlatform.getMetaInfo(this)
        getNormalApi()
            .initSmartVerify(et_name.text.toString().trim(), et_no.text.toString().trim(), metaInfo)
            .bindMain(this)
            .normalSub({ it ->
                val smartVerifyBean = it.data
                // A response without data ends the flow without any message.
                if (smartVerifyBean != null) {
                    IdentityPlatform.getInstance().faceVerify(
                        smartVerifyBean.resultObject.certifyId,
                        null
                    ) {
                        // Only code 1000 moves on to the server-side faceRecognition call with the
                        // same certifyId. Any other code returns focus to the ID field with the
                        // cursor at its end, so the user can correct it.
                        if (1000 == it.code) {
                            getNormalApi()
                                .faceRecognition(smartVerifyBean.resultObject.certifyId)
                                .bindMain(this)
                                .normalSub({
                                    // In settings mode getAuthInfo reloads the state, which locks
                                    // and masks the fields once the server reports passed as 1.
                                    if (isSetting) {
                                        getAuthInfo()
                                    } else {
                                        FaceVerifySuccessActivity.start(act)
                                        finish()
                                    }
                                }, {
                                    ToastUtil.error(it?.message)
                                })

                        } else {
                            et_no.isFocusable = true
                            et_no.isFocusableInTouchMode = true
                            et_no.requestFocus()
                            et_no.setSelection(et_no.text.toString().length)
                            YLog.e(it.message)
                            ToastUtil.error("认证失败！")
                        }
                        true
                    }
                }
            }, {
                // A failed initSmartVerify request also puts the cursor at the end of the ID
                // field, as the face-check failure branch does.
                ToastUtil.error(it?.message)
                et_no.isFocusable = true
                et_no.isFocusableInTouchMode = true
                et_no.requestFocus()
                et_no.setSelection(et_no.text.toString().length)
            })
    }

    // Loads with no loading indicator. Passed 0 or a failed request falls back to setOldInfo,
    // passed 1 locks both fields and hides the confirm button and tips, and any other value
    // changes nothing.
    private fun getAuthInfo() {
        getNormalApi()
            .getAuthInfo()
            .bindMain(this)
            .normalSub({
                val data = it.data
                if (data != null) {
                    when (data.passed) {
                        0 -> {
                            setOldInfo()
                        }
                        1 -> {
                            et_name.isFocusable = false
                            et_name.isFocusableInTouchMode = false
                            et_name.isLongClickable = false
                            et_no.isFocusable = false
                            et_no.isFocusableInTouchMode = false
                            et_no.isLongClickable = false
                            tv_confirm.gone()
                            tv_tips.gone()
                            iv_tag.show()
                            // keep the first character of the name, mask the rest
                            val name = StringBuilder()
                            // For example, "ABC" becomes "A**": index 0 is kept and every later
                            // index is replaced.
                            for (i in data.cert_name.withIndex()) {
                                name.append(if (i.index > 0) '*' else i.value)
                            }
                            et_name.setText(name.toString())
                            // Indices 6 to 13 are replaced by eight asterisks, so an 18-character
                            // number keeps its first six and last four characters.
                            et_no.setText(data.cert_no.replaceRange(6, 14, "********"))
                        }
                    }
                }
            }, {
                setOldInfo()
            }, isShowLoading = false)
    }

    // Fills and locks the fields when either the old name or the old number is non-empty; with
    // both empty, or with no data, the fields stay editable.
    private fun setOldInfo() {
        getNormalApi()
            .getOldAuthInfo()
            .bindMain(this)
            .normalSub({
                val data = it.data
                if (data != null) {
                    if (data.certName.isNotEmpty() || data.certNo.isNotEmpty()) {
                        et_name.isFocusable = false
                        et_name.isFocusableInTouchMode = false
                        et_name.isLongClickable = false
                        et_no.isFocusable = false
                        et_no.isFocusableInTouchMode = false
                        et_no.isLongClickable = false
                        et_name.setText(data.certName)
                        et_no.setText(data.certNo)
                    }
                }
            })
    }
}
