/*
 * Runs the step that binds a phone number to a WeChat login. The caller's map arrives through the
 * intent, and the user enters a phone number and an SMS code. Requesting a code disables the code
 * button and starts a 60-second countdown that enables it again. Submitting adds mobile, code and
 * group to the map and sends it to bindWechat. A response code of 300 opens the invite-code
 * screen; any other response saves the returned user, opens the main screen and reports the WeChat
 * profile fields before finishing.
 */
package com.norralio.youbao.ui.login.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.ruffian.library.widget.RTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LoginBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PhoneBindAct : BaseActivity() {
    override val layoutId = R.layout.act_phone_bind
    /**
     * Filled from the MAP_DATA extra in initView. Submit adds mobile, code and group to it, and
     * reportWxInfo later reads city, province, country and sex from it.
     */
    lateinit var mapData: MutableMap<String, Any>
    /**
     * Taken when the user submits, so the invite-code screen gets the number that was actually
     * sent.
     */
    var phone: String = ""
    /**
     * Holds the countdown subscription, which AutoDispose also ends at ON_DESTROY.
     */
    var dispose: Disposable? = null

    override fun initView() {
        setTitle("绑定手机号")
        intent.getSerializableExtra(MAP_DATA)?.run {
            mapData = this as MutableMap<String, Any>
        }
        // Closes any progress dialog still showing before the listeners are set up.
        ProgressDiaUtil.dismiss()
        clickEvent()
        editTextChangeListener()
    }

    private fun clickEvent() {
        // Empties both fields, drops focus and hides the icon itself; the phone watcher shows the
        // icon again once text is typed.
        findViewById<ImageView?>(R.id.iv_clear)?.setSingClick {
            findViewById<EditText?>(R.id.et_phone)?.text?.clear()
            findViewById<EditText?>(R.id.et_code)?.text?.clear()
            softKeyBoardState(true)
            it.hide()
        }
        findViewById<TextView?>(R.id.tv_jump)?.setSingClick {
            MainActivity.start(act)
            act.finish()
        }
        // This button is enabled only while enableLogin accepts both fields. The dialog is
        // dismissed on success and on error alike.
        findViewById<RTextView?>(R.id.tv_login)?.setSingClick {
            phone = findViewById<EditText?>(R.id.et_phone)?.text?.toString()!!
            ProgressDiaUtil.show(act)
            mapData["mobile"] = findViewById<EditText?>(R.id.et_phone)?.text.toString()
            mapData["code"] = findViewById<EditText?>(R.id.et_code)?.text.toString()
            mapData["group"] = "android"
            normalApi.bindWechat(mapData).bindMain(this).normalSub({
                ProgressDiaUtil.dismiss()
                requestSuccess(it)
            }, {
                ProgressDiaUtil.dismiss()
            })
        }
        findViewById<EditText?>(R.id.et_phone)?.setSingClick {
            findViewById<EditText>(R.id.et_phone).requestFocus()
        }
        findViewById<EditText?>(R.id.et_code)?.setSingClick {
            findViewById<EditText>(R.id.et_code).requestFocus()
        }
        // Sends nothing unless the phone field has exactly 11 characters. The button is then
        // disabled until sendSmsCode's failure handler or the countdown's end enables it again.
        findViewById<RTextView?>(R.id.tv_code)?.setSingClick {
            val textPhone = findViewById<EditText?>(R.id.et_phone)?.text
            if (textPhone.isNullOrEmpty()) {
                ToastUtil.normal("手机号不能为空")
                return@setSingClick
            } else if (textPhone.length != 11) {
                ToastUtil.normal("请输入正确的手机号")
                return@setSingClick
            }
            findViewById<RTextView?>(R.id.tv_code)?.isEnabled = false
            sendSmsCode(findViewById<EditText?>(R.id.et_phone)?.text.toString())
        }
    }

    private fun editTextChangeListener() {
        // The clear icon follows the phone field: it is visible while the field has text and
        // hidden when the field is empty. Both watchers recheck the submit button after each edit.
        findViewById<EditText?>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear)?.show()
                } else {
                    findViewById<ImageView>(R.id.iv_clear)?.hide()
                }
                enableLogin()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText?>(R.id.et_code)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                enableLogin()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * A response code of 300 goes to the invite-code screen with the phone number. Any other code
     * acts only if data is present: it saves the user, starts the main screen, and sends the
     * profile report, which finishes this screen.
     */
    fun requestSuccess(it: ResWrapper<LoginBean>) {
        if (it.code == 300) {
            BindInviteCodeAct.start(act, phone)
        } else {
            it.data?.run {
                UserBiz.saveUserInfo(this)
                MainActivity.startClean(act)
                reportWxInfo(member.id, mapData)
            }
        }
    }

    /**
     * Only true clears focus from both fields; false does nothing.
     */
    private fun softKeyBoardState(state: Boolean) {
        if (state) {
            findViewById<EditText>(R.id.et_phone)?.clearFocus()
            findViewById<EditText>(R.id.et_code)?.clearFocus()
        }
    }

    /**
     * Requires exactly 11 phone characters and 6 code characters. For example, a 10-digit phone
     * with a 6-digit code leaves the button disabled. isSelected mirrors isEnabled so the view can
     * style both states.
     */
    private fun enableLogin() {
        findViewById<RTextView?>(R.id.tv_login)?.apply {
            val textPhone = this@PhoneBindAct.findViewById<EditText?>(R.id.et_phone)?.text
            val textCode = this@PhoneBindAct.findViewById<EditText?>(R.id.et_code)?.text
            val phoneEnable = (textPhone != null && textPhone.isNotEmpty() && textPhone.length == 11)
            val codeEnable = (textCode != null && textCode.isNotEmpty() && textCode.length == 6)
            isEnabled = phoneEnable && codeEnable
            isSelected = isEnabled
        }
    }

    /**
     * Emits 1 to 60 once per second, starting at once, so the label counts from 59s down to 0. At
     * the 60th tick, txt is 0, and the label is restored and the button enabled again.
     */
    fun countDownTime() {
        dispose = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                val txt = 60 - it
                findViewById<RTextView?>(R.id.tv_code)?.run {
                    this.text = "${txt}s后重发"
                }
                if (txt <= 0) {
                    findViewById<RTextView?>(R.id.tv_code)?.text = "获取验证码"
                    findViewById<RTextView?>(R.id.tv_code)?.isEnabled = true
                }
            }
    }

    /**
     * Takes the last four digits for the toast. The caller's 11-character check guarantees the
     * substring has enough characters. The countdown starts only after the send succeeds; on
     * failure the button is enabled again right away.
     */
    private fun sendSmsCode(phone: String) {
        val s = phone.substring(phone.length - 4, phone.length)
        normalApi.sendSmsCode(phone).bindMain(act).normalSub({
            ToastUtil.normal("验证码已发送至尾号${s}手机")
            countDownTime()
        }, {
            findViewById<RTextView?>(R.id.tv_code)?.isEnabled = true
            ToastUtil.normal("验证码发送失败")
        })
    }

    /**
     * The sex entry is sent as gender. The screen finishes whether the report succeeds or fails.
     */
    private fun reportWxInfo(memberId: String, wxmap: Map<String, Any>) {
        val request = RequestMap.create()
            .put("member_id", memberId)
            .put("city", wxmap["city"])
            .put("province", wxmap["province"])
            .put("country", wxmap["country"])
            .put("gender", wxmap["sex"]).build()
        normalApi.reportWxInfo(request).bindMain(this).normalSub({
            act.finish()
        }, {
            act.finish()
        })
    }

    companion object {
        /**
         * The same key is used to write the extra in start and to read it in initView.
         */
        val MAP_DATA = "map_data"
        @JvmStatic
        fun start(act: Activity, map: Map<String, Any>) {
            act.startActivity(IntentUtil.createIntent(act, PhoneBindAct::class.java, MAP_DATA to map))
        }
    }
}
