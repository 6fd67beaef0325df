/*
 * Collects an invite code for the phone number passed in by `start`, then binds the code to that
 * phone through `normalApi`. `start` puts the phone into the intent, and `initView` reads it into
 * `jumpPhone`. The bind button is enabled only while the code field holds exactly 8 characters.
 * The protocol checkbox state lives in `ll_protocol.isSelected` and is checked only when the
 * button is tapped. A confirm popup then calls `bindInviteCode`, which on success saves the user
 * and moves to `MainActivity`.
 */
package com.norralio.youbao.ui.login.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.RxTextTool
import a.tlib.utils.setSingClick
import android.app.Activity
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.widget.MsgPupopWindow

/**
 * 绑定用户 邀请码
 */
class BindInviteCodeAct : BaseActivity(){

    /**
     * Empty until `initView` fills it from the intent extra; it is sent with the code in
     * `bindInviteCode`.
     */
    var jumpPhone = ""
    override val layoutId: Int get() {
        return R.layout.act_bind_invite_code
    }

    override fun initView() {
        setTitle("填写邀请码")
        jumpPhone = getStringExtra("jumpPhone")
        // The layout's selected flag is the agreement state. `bindEnable` ignores it, so toggling
        // the box does not change whether the button is enabled.
        findViewById<RLinearLayout>(R.id.ll_protocol)?.setSingClick{
            it.isSelected = !it.isSelected
            bindEnable()
        }
        // Without `LinkMovementMethod`, the `ClickableSpan` links built below would not receive
        // taps.
        findViewById<TextView>(R.id.tv_protocol)?.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("已阅读并同意")
            .append("<有宝用户协议>")
            .setTextColor(getcolor(R.color.color_262626))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(
                        getAct(),
                        "有宝用户协议",
                        H5Url.getUserProtocol()
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                // Keeps the link the same color as the plain text and underlines it so it reads as
                // tappable.
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(getcolor(R.color.color_262626))
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("<有宝用户隐私政策>")
            .setTextColor(getcolor(R.color.color_262626))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(
                        getAct(),
                        "有宝用户隐私政策",
                        H5Url.getUserPrivacyProtocol()
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                    ds.setColor(getcolor(R.color.color_262626))

                }
            }).into( findViewById<TextView>(R.id.tv_protocol) )

        findViewById<EditText>(R.id.et_code)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Re-evaluates the button after every edit, including deletions, so it disables again
            // once the code is no longer 8 characters.
            override fun afterTextChanged(s: Editable?) {
                bindEnable()
            }

        })

        findViewById<RTextView>(R.id.tv_login)?.setSingClick{
            // Agreement is enforced here rather than in `bindEnable`, so an enabled button still
            // stops with a toast while the box is unchecked.
            if(!findViewById<RLinearLayout>(R.id.ll_protocol).isSelected){
                ToastUtil.normal("请先阅读并勾选相关协议")
                return@setSingClick
            }

            var msgPop = MsgPupopWindow(getAct())
            msgPop.setTitle("邀请码")
            // Shows the field's text as typed, so the user confirms the exact value that will be
            // sent.
            msgPop.setMsg("确认绑定的邀请码:"+findViewById<EditText>(R.id.et_code).text)
            msgPop.setLeft("取消",{
                    msgPop.dismiss()
                })
            msgPop.setRight("确认绑定",{
                    // Reads the field again at confirm time; the popup cannot be closed by tapping
                    // outside it, so only these two buttons end it.
                    bindInviteCode(findViewById<EditText>(R.id.et_code ).text.toString())
                    msgPop.dismiss()
                })
            msgPop.setOutSideDismiss(false)
                .showPopupWindow()
        }
    }

    /**
     * 绑定按钮 可点击
     */
    private fun bindEnable() {
        val mLoginButton: RTextView? = findViewById<RTextView>(R.id.tv_login)
        mLoginButton?.let {
            // For example, "1234567" (7 characters) disables the button and "12345678" enables it.
            // Any other length, including empty, leaves it disabled.
            it.isEnabled = !findViewById<EditText>(R.id.et_code).text.isNullOrEmpty()
                    && findViewById<EditText>(R.id.et_code).text.length == 8
            // `isSelected` mirrors `isEnabled` so the `RTextView` can switch between its selected
            // and unselected looks.
            it.isSelected = it.isEnabled
        }

    }

    /**
     * 绑定邀请码
     */
    fun bindInviteCode(code:String){
        // The progress dialog is dismissed in both the success and error callbacks.
        ProgressDiaUtil.show(getAct())
        normalApi.bindInviteCode(jumpPhone,code)
            .bindMain(getAct())
            .normalSub ( {
                ProgressDiaUtil.dismiss()
                // If the response has no `data`, the dialog closes but nothing else happens, and
                // the user stays on this screen.
                it.data?.let {
                    ToastUtil.normal("绑定成功")
                    UserBiz.saveUserInfo(it)
                    MainActivity.startClean(getAct())
                    getAct().finish()
                }

            },{
                // Every failure gets the same "wrong invite code" message, whatever the cause.
                ProgressDiaUtil.dismiss()
                ToastUtil.normal("您填写的邀请有误，请重新填写")
            } )
    }

    companion object{
        /**
         * Must equal the key `initView` passes to `getStringExtra`, or `jumpPhone` will not be
         * filled.
         */
        private  const val JUMPPHONE = "jumpPhone"
        @JvmStatic
        fun start(act: Activity,jumpPhone:String){
            act.startActivity(IntentUtil.createIntent(act, BindInviteCodeAct::class.java, arrayOf(JUMPPHONE to jumpPhone)))

        }
    }
}
