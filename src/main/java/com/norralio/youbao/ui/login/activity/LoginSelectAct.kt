/*
 * Shows the login-mode choice screen: a protocol checkbox whose label carries two clickable
 * agreement links, plus WeChat, phone and skip actions. WeChat login needs the box ticked and
 * WeChat installed, and its authorization result arrives later as a map on the "WXAuthor"
 * LiveEventBus channel that initView observes. That map is sent to wechatLogin; on success the
 * user info is saved, MainActivity.startClean is called and selected WeChat profile fields are
 * reported before this activity finishes. Error codes 350 and 300 send the user to phone binding
 * or invite-code entry instead.
 */
package com.norralio.youbao.ui.login.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RCheckBox
import com.ruffian.library.widget.RTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.OneLoginBiz
import com.norralio.youbao.biz.PayBiz
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.MainActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginSelectAct : BaseActivity() {
    override val layoutId: Int = R.layout.fragment_login_mode_select

    override fun initView() {
        setTitle("")

        // LinkMovementMethod is what delivers taps to the ClickableSpans built below; without it
        // the two agreement links in the checkbox label would not react.
        findViewById<RCheckBox>(R.id.ll_protocol)?.movementMethod =
            LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("已阅读并同意")
            .append("<有宝用户协议>")
            .setTextColor(getcolor(R.color.color_262626))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    CommonWebActivity.startAct(getAct(), "有宝用户协议", H5Url.getUserProtocol())
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                // Overrides the default link styling so each link keeps the same color set by
                // setTextColor and is drawn underlined.
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = getcolor(R.color.color_262626)
                    textPaint.isUnderlineText = true
                }
            })
            .append("和")
            .append("<有宝用户隐私协议>")
            .setTextColor(getcolor(R.color.color_262626))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    CommonWebActivity.startAct(getAct(), "有宝用户隐私协议", H5Url.getUserPrivacyProtocol())
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = getcolor(R.color.color_262626)
                    textPaint.isUnderlineText = true
                }
            }).into(findViewById<RCheckBox>(R.id.ll_protocol))

        // The protocol check runs first and returns early with a toast, so neither the WeChat
        // install check nor the authorization starts until the box is ticked.
        findViewById<RTextView>(R.id.tv_wechat_login)?.setSingClick{
            if (!findViewById<RCheckBox>(R.id.ll_protocol).isChecked) {
                ToastUtil.normal("请先阅读并勾选相关协议")
                return@setSingClick
            }
            if (PayBiz.hanInstallWX()) {
                ShareBiz.wxAuthor()
            } else {
                ToastUtil.normal("您还未安装微信，请先下载应用后再尝试登录~")
            }
        }
        findViewById<RTextView>(R.id.tv_phone_login)?.setSingClick{
            ProgressDiaUtil.show(getAct())
            OneLoginBiz.start(getAct())
        }

        findViewById<TextView>(R.id.tv_jump)?.setSingClick{
            MainActivity.start(getAct())
            getAct().finish()
        }

        // The activity is passed as lifecycle owner, so the observer is tied to this screen's
        // lifecycle; the event map is cast to a mutable map and kept as paramap for the binding
        // and reporting steps below.
        LiveEventBus.get("WXAuthor", Map::class.java).observe(getAct(), { map ->
            var paramap = map as MutableMap<String,Any>
            getNormalApi().wechatLogin(paramap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .normalSub({
                    UserBiz.saveUserInfo(it.data!!)
                    MainActivity.startClean(getAct())
                    // Reporting runs only when data is present, using the member id of the saved
                    // user together with the original WeChat map.
                    it.data?.let { data ->
                        reportWxInfo(data.member.id, paramap)
                    }
                }, {
                    // Code 350 passes the same WeChat map on to PhoneBindAct; code 300 opens
                    // invite-code entry with the mobile taken from the error payload. Any other
                    // code gets no handling here.
                    if (it?.code == 350) {
                        PhoneBindAct.start(getAct(), paramap)
                    } else if (it?.code == 300) {//跳转填写邀请码
                        BindInviteCodeAct.start(getAct(),it.data!!.mobile)
                    }
                })
        })
    }
    /**
     * Sends the member id plus city, province, country and sex (as gender) from the WeChat map.
     * Success and failure take the same path, a one-second timer and then finish(), so the screen
     * closes whatever the report result.
     */
    fun reportWxInfo(s: String,wxmap : Map<String, Any>) {
        var paramap = RequestMap.create()
                .put("member_id",s)
                .put("city",wxmap["city"])
                .put("province",wxmap["province"])
                .put("country",wxmap["country"])
                .put("gender",wxmap["sex"])
                .build()
        getNormalApi().reportWxInfo(paramap)
            .bindMain(this)
            .normalSub({
                //success
                Observable.timer(1,TimeUnit.SECONDS)
                    .subscribe {
                        finish()
                    }
            },{
                //fail
                Observable.timer(1,TimeUnit.SECONDS)
                    .subscribe {
                        finish()
                    }
            })
    }
    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // Opens this screen from any activity without extras.
            act.startActivity(IntentUtil.createIntent(act, LoginSelectAct::class.java,))
        }
    }
}
