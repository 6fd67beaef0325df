/*
 * Phone-number login screen: the user types an 11-digit number, requests an SMS code, enters a
 * 6-digit code and ticks the agreement box before logging in. Text watchers on both fields keep
 * the login button enabled only when both lengths are right, and show or hide the clear button.
 * Requesting a code disables its button and, on success, starts a 60-second countdown that
 * re-enables it. The login result either routes to invite-code binding (code 300) or saves the
 * user and opens the main screen.
 */
package com.norralio.youbao.ui.login.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.ToastUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getString
import a.tlib.utils.getcolor
import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.ruffian.library.widget.RCheckBox
import com.ruffian.library.widget.RTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LoginBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.MainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PhoneLoginAct : BaseActivity() {
    /**
     * Holds the latest countdown subscription; the countdown is also bound to ON_DESTROY through
     * AutoDispose.
     */
    var dispose: Disposable? = null
    /**
     * Captured when login is tapped and passed to BindInviteCodeAct when the server answers with
     * code 300.
     */
    var phone = ""
    override val layoutId: Int get() {
        return R.layout.act_phone_login
    }


    override fun initView() {
        setTitle("手机号登录")
        ProgressDiaUtil.dismiss()
        findViewById<RCheckBox>(R.id.ll_protocol)?.let {
            // LinkMovementMethod is needed so the ClickableSpans set below receive taps inside the
            // checkbox text.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        // Builds the agreement text in which each bracketed title gets its own colour and a click
        // span that opens CommonWebActivity with that document's URL.
        RxTextTool.getBuilder("已阅读并同意")
                .append("<有宝用户协议>")
                .setTextColor(getcolor(R.color.color_262626))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        CommonWebActivity.startAct(getAct(), "有宝用户协议", H5Url.getUserProtocol())
                    }

                    // Replaces the default link colour so the link matches the surrounding text
                    // colour and stays underlined.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getcolor(R.color.color_262626)
                        ds.isUnderlineText = true
                    }
                }).append("和")
                .append("<有宝用户隐私协议>")
                .setTextColor(getcolor(R.color.color_262626))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        CommonWebActivity.startAct(getAct(), "有宝用户隐私协议", H5Url.getUserPrivacyProtocol())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getcolor(R.color.color_262626)
                        ds.isUnderlineText = true
                    }
                })
                .into(findViewById<RCheckBox>(R.id.ll_protocol))
        clickEvent()
        editTextChangeListener()
    }

    private fun clickEvent() {
        // Empties both fields, clears their focus and hides the clear button itself.
        findViewById<ImageView>(R.id.iv_clear)?.setSingClick {
            findViewById<EditText>(R.id.et_phone)?.text?.clear()
            findViewById<EditText>(R.id.et_code)?.text?.clear()
            softKeyBoardState(true)
            it.hide()
        }
        findViewById<TextView>(R.id.tv_jump)?.setSingClick {
            MainActivity.start(getAct())
            getAct().finish()
        }
        findViewById<RTextView>(R.id.tv_login)?.setSingClick {
            // Read before the agreement check, so the field is captured even if login is then
            // refused; !! throws if the text is null.
            phone = findViewById<EditText>(R.id.et_phone)?.text?.toString()!!
            if (!findViewById<RCheckBox>(R.id.ll_protocol).isChecked()) {
                ToastUtil.normal("请先阅读并勾选相关协议")
                return@setSingClick
            }
            ProgressDiaUtil.show(getAct())
            val code = findViewById<EditText>(R.id.et_code).getString()
            // The dialog is dismissed in both the success and failure callbacks so it never stays
            // up after the request ends.
            normalApi.phoneLogin(findViewById<EditText>(R.id.et_phone)?.text.toString(), code)
                    .bindMain(this)
                    .normalSub({
                        ProgressDiaUtil.dismiss()
                        requestSuccess(it)
                    }, {
                        ProgressDiaUtil.dismiss()
                    })
        }

        findViewById<EditText>(R.id.et_phone)?.setSingClick {
            findViewById<EditText>(R.id.et_phone).requestFocus()
        }
        findViewById<EditText>(R.id.et_code)?.setSingClick {
            findViewById<EditText>(R.id.et_code).requestFocus()
        }
        findViewById<RTextView>(R.id.tv_code)?.setSingClick {
            // Only emptiness and a length of 11 are checked, not that the characters are digits.
            if (findViewById<EditText>(R.id.et_phone)?.text.isNullOrEmpty()) {
                ToastUtil.normal("手机号不能为空")
                return@setSingClick
            }
            if (findViewById<EditText>(R.id.et_phone)?.text?.length != 11) {
                ToastUtil.normal("请输入正确的手机号")
                return@setSingClick
            }
            // Disabled before sending so repeated taps cannot fire a second request; it is
            // re-enabled on failure or when the countdown ends.
            findViewById<RTextView>(R.id.tv_code)?.isEnabled = false
            sendSmsCode("${findViewById<EditText>(R.id.et_phone)?.text}")
        }
    }

    fun countDownTime() {

        // intervalRange(1, 60, 0, 1s) emits 1 to 60, the first at once and then one per second, so
        // the label counts 59s down to 1s and, at the 60th tick (ix = 0), resets and re-enables
        // the button.
        dispose = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    val ix: Long = 60 - it
                    findViewById<RTextView>(R.id.tv_code)?.setText("${ix}s后重发")
                    if (ix <= 0) {
                        findViewById<RTextView>(R.id.tv_code)?.setText("获取验证码")
                        findViewById<RTextView>(R.id.tv_code)?.isEnabled = true
                    }
                }
    }

    private fun sendSmsCode(phone: String) {
        // Takes the last four characters; the 11-length check in the caller keeps substring in
        // range, as a phone shorter than 4 would throw.
        val endCode = phone.substring(phone.length - 4, phone.length)
        normalApi.sendSmsCode("$phone")
                .bindMain(getAct())
                .normalSub({
                    ToastUtil.normal("验证码已发送至尾号${endCode}手机")
                    countDownTime()
                }, {
                    findViewById<RTextView>(R.id.tv_code)?.isEnabled = true
                    ToastUtil.normal("验证码发送失败")
                })
    }

    private fun editTextChangeListener() {
        // Each change toggles the clear button and re-evaluates the login button.
        findViewById<EditText>(R.id.et_phone).afterTextChanged {
            if (it.length > 0) {
                findViewById<ImageView>(R.id.iv_clear)?.show()
            } else {
                findViewById<ImageView>(R.id.iv_clear)?.hide()
            }
            enableLogin()
        }
        findViewById<EditText>(R.id.et_code).afterTextChanged {
            enableLogin()
        }
    }

    private fun enableLogin() {
        // Enabled only for a phone of exactly 11 characters and a code of exactly 6; the
        // isNullOrEmpty checks add nothing beyond the length tests.
        findViewById<RTextView>(R.id.tv_login)?.isEnabled = !findViewById<EditText>(R.id.et_phone)?.text.isNullOrEmpty() && findViewById<EditText>(R.id.et_phone)?.text?.length == 11 && !findViewById<EditText>(R.id.et_code)?.text.isNullOrEmpty() && findViewById<EditText>(R.id.et_code)?.text?.length == 6
        // isSelected is kept equal to isEnabled.
        findViewById<RTextView>(R.id.tv_login)?.isSelected = findViewById<RTextView>(R.id.tv_login)!!.isEnabled
    }

    fun requestSuccess(result: ResWrapper<LoginBean>) {
        // Code 300 sends the user to BindInviteCodeAct with the captured phone; otherwise a
        // non-null data saves the user, opens a fresh MainActivity and finishes this screen, while
        // null data does nothing.
        if (result.code == 300) {
            BindInviteCodeAct.start(getAct(), phone)
        } else {
            result.data?.let {
                UserBiz.saveUserInfo(it)
                MainActivity.startClean(getAct())
                getAct().finish()
            }
        }
    }


    private fun softKeyBoardState(state: Boolean) {
        // Only the true case acts; false leaves focus unchanged.
        if (state) {
            findViewById<EditText>(R.id.et_phone)?.clearFocus()
            findViewById<EditText>(R.id.et_code)?.clearFocus()
        }
    }

    companion object {
        const val TYPE = "type"

        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, PhoneLoginAct::class.java))
        }
    }
}
