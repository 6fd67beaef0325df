/*
 * Shows the store-certification screen: on each resume it fetches the store settings and the
 * certification record, then reveals one of four panels based on the record's status. For the
 * in-review, success and failure states it makes a nested request for a store QR code image and
 * lets the user save that image to storage. The personal and company buttons open their
 * certification screens for a result with request code 10, but only when the fetched settings hold
 * a real-name record whose passed is not 0; otherwise a popup links to real-name verification. A
 * returned "close" extra finishes this screen.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.gone
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showSuccessToast
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import com.norralio.youbao.widget.MsgPupopWindow

import kotlinx.android.synthetic.main.act_store_auth.*

/**
 * 店铺认证
 */
class StoreAuthAct : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // Launches with no extras and not for a result, so the caller is not told when this
            // screen closes.
            act.startActivity(IntentUtil.createIntent(act, StoreAuthAct::class.java))
        }
    }

    override var layoutId: Int = R.layout.act_store_auth

    override fun initView() {
        setTitle("店铺认证")
        iv_personal?.setSingClick {
            // If storeInfo has not arrived yet from getStoreSettingInfo, the click does nothing.
            storeInfo?.apply {
                // This condition is true only when ali_person_auth is non-null and its passed is
                // not 0. A missing record or passed == 0 falls through to the real-name popup.
                if (ali_person_auth != null && (ali_person_auth == null || ali_person_auth.passed != 0)) {
                    // Request code 10 is the one onActivityResult checks for the "close" extra.
                    StorePersonalAuthenticationActivity.startForResult(this@StoreAuthAct, 10)
                } else {
                    MsgPupopWindow(this@StoreAuthAct).apply {
                        setTitle("您还没有实名认证，完成实名认证才能进行店铺认证喔")
                        setMsgGone()
                        setLeft("稍等") { dismiss() }
                        setRight("前往认证") {
                            RealNameActivity.start(act, true)
                            dismiss()
                        }
                        showPopupWindow()
                    }
                }
            }
        }
        // Same gate and popup as the personal button; only the target screen differs.
        iv_company?.setSingClick {
            storeInfo?.apply {
                if (ali_person_auth != null && (ali_person_auth == null || ali_person_auth.passed != 0)) {
                    StoreCompanyAuthenticationActivity.startForResult(this@StoreAuthAct, 10)
                } else {
                    MsgPupopWindow(this@StoreAuthAct).apply {
                        setTitle("您还没有实名认证，完成实名认证才能进行店铺认证喔")
                        setMsgGone()
                        setLeft("稍等") { dismiss() }
                        setRight("前往认证") {
                            RealNameActivity.start(act, true)
                            dismiss()
                        }
                        showPopupWindow()
                    }
                }
            }
        }
    }

    // Written by getStoreSettingInfo on each resume and read by both click handlers; it stays null
    // until the first response arrives.
    private var storeInfo: StoreSettingInfoBean? = null

    override fun onResume() {
        super.onResume()
        // Both requests run independently on every resume, so returning from the certification or
        // real-name screens refreshes the gate data and the shown panel.
        getStoreSettingInfo()
        loadAuthenticationInfo()
    }

    private fun getStoreSettingInfo() {
        getNormalApi().getStoreSettingInfo()
            .bindMain(this)
            .normalSub({
                storeInfo = it.data
            })
    }

    /**
     * 认证状态：-2未认证，0审核中，1成功，-1失败
     * 认证类型：2企业认证
     */
    private fun loadAuthenticationInfo() {
        getNormalApi().getAuthencation()
            .bindMain(this)
            .normalSub({
                // Start with every panel hidden. rl_no_auth shows only for a null result or status -2.
                rl_no_auth.gone()
                rl_authing.gone()
                rl_auth_success.gone()
                rl_error.gone()
                if (it.data == null) {
                    rl_no_auth.show()
                } else {
                    it.data?.apply {
                        // A status outside -2, 0, 1 and -1 leaves every panel hidden.
                        when (status) {
                            -2 -> {
                                rl_no_auth.show()
                            }
                            0 -> {
                                setTitle("审核中")
                                rl_authing.show()
                                // The QR code comes from a second request made only after the
                                // status is known, so the panel can be visible before its image
                                // loads.
                                getNormalApi().getStoreWxCode()
                                    .bindMain(this@StoreAuthAct)
                                    .normalSub({
                                        iv_authing_code.load(this@StoreAuthAct, it.data!!.qrcode)
                                        // The bitmap is captured from the ImageView as currently
                                        // drawn, so tapping before the image loads saves whatever
                                        // the view shows at that moment.
                                        tv_save.setSingClick {
                                            BitmapUtil.saveBitmapToDir(this@StoreAuthAct,
                                                FileUtil.fileType,
                                                FileUtil.fileNameprefix,
                                                BitmapUtil.createBitmapFromView(iv_authing_code),
                                                true)
                                            showSuccessToast("保存成功")
                                        }
                                    })
                            }
                            1 -> {
                                setTitle("认证成功")
                                // Only auth_type 2 rewrites tv_title2; any other type keeps the
                                // text from the layout. Once rewritten, later reloads in the same
                                // activity do not restore it.
                                if (auth_type == 2) {
                                    findViewById<RTextView>(R.id.tv_title2).text = "企业认证通过"
                                }
                                rl_auth_success.show()
                                getNormalApi().getStoreWxCode()
                                    .bindMain(this@StoreAuthAct)
                                    .normalSub({
                                        iv_auth_success_code.load(this@StoreAuthAct, it.data!!.qrcode)
                                        tv_save2.setSingClick {
                                            BitmapUtil.saveBitmapToDir(this@StoreAuthAct,
                                                FileUtil.fileType,
                                                FileUtil.fileNameprefix,
                                                BitmapUtil.createBitmapFromView(iv_auth_success_code),
                                                true)
                                            showSuccessToast("保存成功")
                                        }
                                    })
                            }
                            -1 -> {
                                setTitle("认证失败")
                                rl_no_auth.gone()
                                rl_error.show()

                                getNormalApi().getStoreWxCode()
                                    .bindMain(this@StoreAuthAct)
                                    .normalSub({
                                        iv_auth_error_code.load(this@StoreAuthAct, it.data!!.qrcode)
                                        // In the failure panel saving is triggered by a long press
                                        // on the image itself, and returning true consumes the
                                        // long press.
                                        iv_auth_error_code.setOnLongClickListener {
                                            BitmapUtil.saveBitmapToDir(this@StoreAuthAct,
                                                FileUtil.fileType,
                                                FileUtil.fileNameprefix,
                                                BitmapUtil.createBitmapFromView(iv_auth_error_code),
                                                true)
                                            showSuccessToast("保存成功")
                                            return@setOnLongClickListener true
                                        }
                                    })

                                // This switches panels locally without a request; the next
                                // onResume reloads the record and shows the failure panel again if
                                // the status is still -1.
                                tv_again.setSingClick {
                                    setTitle("店铺认证")
                                    rl_error.gone()
                                    rl_no_auth.show()
                                }
                            }
                        }
                    }
                }
            }, loadView = lv)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and the extra are checked, so any result that carries close=true
        // finishes this screen whatever resultCode is.
        if (requestCode == 10 && data != null) {
            val close = data.getBooleanExtra("close", false)
            if (close) {
                finish()
            }
        }
    }
}
