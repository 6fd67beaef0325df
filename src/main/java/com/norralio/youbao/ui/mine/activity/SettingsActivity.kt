/*
 * Settings screen that shows the app version and cache size, sends each row to another screen or
 * action, and refreshes the payment-password, bank-binding and real-name labels from the user
 * profile on every resume. The bank-card row branches on the text of the two status labels that
 * onResume writes, so it acts on the last profile response; before one arrives, those labels keep
 * their earlier text. Clearing the cache recomputes the size shown. Logging out clears user info,
 * opens the main screen with startClean and closes this one.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.LibApp
import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.AppBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.utils.rxkit.RxFileTool
import com.norralio.youbao.widget.MsgPupopWindow

/**
 * Description: 系统
 */
class SettingsActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_settings

    override fun initView() {
        setTitle("系统设置")
        findViewById<TextView>(R.id.tv_version)?.text = "v${AppUtil.getVersionName()}"
        // The cache size is computed once here and refreshed again only after the clear-cache row
        // runs.
        findViewById<TextView>(R.id.tv_cache)?.text =
            FileUtil.formetFileSize(FileUtil.getTotalCacheSize(LibApp.app))
        clickEvent()
    }

    private fun clickEvent() {
        findViewById<LinearLayout>(R.id.ll_profile)?.setSingClick {
            ProfileActivity.start(this)
        }
        findViewById<LinearLayout>(R.id.ll_withdraw_pwd)?.setSingClick {
            CommonWebActivity.startAct(getAct(), "账户安全", H5Url.payPassword)
        }
        findViewById<LinearLayout>(R.id.ll_real_name)?.setSingClick {
            RealNameActivity.start(getAct(),true)
        }
        findViewById<LinearLayout>(R.id.ll_bank_card).setSingClick {
            // The popup appears only when both labels read unbound and not real-named. For
            // example, "未绑定" with "已实名" skips it and opens BindingBankActivity. The checks compare
            // exact strings, so they must match the texts set in onResume.
            if(findViewById<TextView>(R.id.bind_bank_state).text == "未绑定"&& findViewById<TextView>(R.id.real_name_state).text == "去实名"){
                MsgPupopWindow(this).apply {
                    setTitle("您还没有实名认证，完成实名认证才能进行绑卡操作")
                    setMsgGone()
                    setLeft("稍等", {
                        dismiss()
                    })
                    setRight("去实名", {
                        RealNameActivity.start(getAct(),true)
                        dismiss()
                    })
                    showPopupWindow()
                }
                // This leaves only the click lambda, so the when below is skipped after the popup
                // is shown.
                return@setSingClick
            }
            // Any other label text, such as text set before the profile loads, matches no branch,
            // and the click does nothing.
            when (findViewById<TextView>(R.id.bind_bank_state).text ){
                "未绑定"-> {
                    BindingBankActivity.start(getAct())
                }
                "已绑定"->{
                    BankActivity.start(getAct())
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_address)?.setSingClick {
            AddressManagerActivity.start(this, 0)
        }
        findViewById<LinearLayout>(R.id.ll_clear)?.setSingClick {
            // Both the external cache and FileUtil's cache are cleared before the toast, so the
            // size computed below reflects the cleared state.
            RxFileTool.cleanExternalCache(LibApp.app)
            FileUtil.clearCache()
            ToastUtil.normal("清理完成")
            findViewById<TextView>(R.id.tv_cache)?.text =
                FileUtil.formetFileSize(FileUtil.getTotalCacheSize(LibApp.app))
        }
        findViewById<LinearLayout>(R.id.ll_unsubscribe).setSingClick {
            UnsubscribeAct.start(getAct())
        }
        findViewById<LinearLayout>(R.id.ll_check_update)?.setSingClick {
            AppBiz.checkVersion(getAct(), true)
        }
        findViewById<LinearLayout>(R.id.ll_about)?.setSingClick {
            AboutYouBaoActivity.start(this)
        }
        findViewById<RTextView>(R.id.tv_login_out)?.setSingClick {
            // User info is cleared first, then the main screen is started with startClean, and
            // finish closes this settings screen.
            UserBiz.cleanUserInfo()
            MainActivity.startClean(getAct())
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_privacy).setSingClick {
            PrivacyListAct.start(getAct())
        }
    }

    override fun onResume() {
        super.onResume()
        // Running in onResume refreshes the labels each time the user returns, for example from
        // the real-name or bank-binding screens.
        normalApi.userProfile().bindMain(this).normalSub {
            it.data?.apply {
                // A status other than 0 or 1 leaves the label unchanged.
                when (pay_password_status) {
                    0 -> {
                        findViewById<TextView>(R.id.withdraw_pwd).text = "去设置"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.withdraw_pwd).text = "已设置"
                    }
                }
                // Any non-null bank_bind counts as bound.
                if (bank_bind == null){
                    findViewById<TextView>(R.id.bind_bank_state).text = "未绑定"
                }else{
                    findViewById<TextView>(R.id.bind_bank_state).text = "已绑定"
                }
                // The label reads real-named when ali_person_auth exists and its passed value is
                // not 0. A null auth object or passed == 0 gives "去实名".
                if (ali_person_auth != null && ali_person_auth?.passed != 0){
                    findViewById<TextView>(R.id.real_name_state).text = "已实名"
                }else{
                    findViewById<TextView>(R.id.real_name_state).text = "去实名"
                }
            }
        }
    }
    companion object {
        const val DATA = "data"

        @JvmStatic
        fun start(act: Activity) =
            act.startActivity(IntentUtil.createIntent(act, SettingsActivity::class.java))

    }
}
