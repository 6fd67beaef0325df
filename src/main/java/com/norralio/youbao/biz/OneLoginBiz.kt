/*
 * Runs a one-tap carrier login through OneKeyLoginManager. start installs the page layout from
 * getUiConfig, opens the authorization page and handles two callbacks. The first callback reports
 * whether the page opened; if it did not, the user falls back to phone-number login. The second
 * callback carries the login result: on success, the token is exchanged with the backend through
 * oneKeyLogin, which leads either to invite-code binding or to saving the user and opening the
 * main screen. Each navigation away is paired with finishAuthActivity, which closes the
 * authorization page.
 */
package com.norralio.youbao.biz

import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getDrawable
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.login.activity.BindInviteCodeAct
import com.norralio.youbao.ui.login.activity.PhoneLoginAct
import com.norralio.youbao.ui.main.MainActivity

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object OneLoginBiz {



    /**
     * 启动一键登录页面
     */
    @JvmStatic
    fun start(act: FragmentActivity){
        // The theme config is set before openLoginAuth so that the page opens with this layout.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getUiConfig(act))
        // The first lambda receives the result of opening the page, and the second receives the
        // login result. Both dismiss the progress dialog whatever the outcome.
        OneKeyLoginManager.getInstance().openLoginAuth(false, {i, s ->
            //拉起授权页失败则改用手机号登录

            ProgressDiaUtil.dismiss()
            // Any code other than 1000 means the page could not be shown, so the user is sent to
            // PhoneLoginAct instead.
            if(i != 1000){
                PhoneLoginAct.start(act)
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
        }
        ) { i, s ->
            //登录成功以及登录失败都会回调

            ProgressDiaUtil.dismiss()
            // 如果成功则TOKEN会在success的时候返回
            if(i == 1000){
                //这里是拿到一键登录的token，然后做自己的业务，例如拿着这个去请求自己的服务器
                ToastUtil.normal("登录成功")
                // The result s is parsed as JSON and its "token" entry is read. A missing entry
                // gives null, which skips the let block, so nothing further happens.
                val token = GsonUtil.toMap(s)["token"] as String?

                token?.let {
                    // The response code decides the next screen.
                    bindMain(normalApi.oneKeyLogin(it),act).normalSub {
                        // Code 300 routes to invite-code binding, passing the mobile number from
                        // the response data.
                        if(it.code == 300){
                            BindInviteCodeAct.start(act,it.data!!.mobile)
                            OneKeyLoginManager.getInstance().finishAuthActivity()
                        }else{
                            // Any other code proceeds only when data is non-null. With null data,
                            // nothing happens and the authorization page stays open.
                            it.data?.run {
                                UserBiz.saveUserInfo(this)
                                MainActivity.startClean(act)
                                // act and the authorization page are closed one second after
                                // MainActivity.startClean has been called.
                                Observable.timer(1,TimeUnit.SECONDS).subscribe {
                                    act.finish()
                                    OneKeyLoginManager.getInstance().finishAuthActivity()
                                }

                            }
                        }

                    }
                }
            }else{
                // 登录失败时，若结果中带有token则提示失败并改用手机号登录
                if(null != GsonUtil.toMap(s)["token"] as String?){
                    // A failure result that still carries a token shows a toast and falls back to
                    // phone login. A failure with no token takes no action.
                    ToastUtil.normal("一键登录失败")
                    PhoneLoginAct.start(act)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                }
            }
        }

    }

    /**
     * Builds the look of the authorization page, including the custom link to phone login.
     */
    @JvmStatic
    private fun getUiConfig(context: FragmentActivity):ShanYanUIConfig{
        // The view is inflated without a parent, so its layout params are set explicitly below.
        val customView = LayoutInflater.from(context).inflate(R.layout.layout_onelogin_other,null)

         //设置跳转登录按钮监听
        customView.findViewById<TextView>(R.id.tv_other_phone)?.run {
            // This link lets the user skip one-tap login, going to PhoneLoginAct and closing the
            // authorization page.
            setSingClick{
                PhoneLoginAct.start(context)
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
        }

        val relParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are 47dp on the left and right and 425dp from the top, converted to pixels.
        relParams.setMargins(AutoSizeUtil.dp2px(47f),  AutoSizeUtil.dp2px(425f), AutoSizeUtil.dp2px(47f), 0)
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        customView.layoutParams = relParams

        // Plain integers are sizes and offsets passed as-is to the builder. setPrivacyState(false)
        // starts with the agreement unchecked, and setPrivacyCustomToastText supplies the prompt
        // text for it.
        return ShanYanUIConfig.Builder()
            .setNavColor(R.color.white) //设置导航栏背景色，（记得只传资源文件下的color文件）
            .setNavReturnImgPath(getDrawable(R.drawable.img_titlebar_back)) //导航栏左上角返回键，本地管理，需要在drawable放图标
            .setNavReturnBtnHeight(22)
            .setNavReturnBtnWidth(22)
            .setNavReturnBtnOffsetX(3)
            .setNavText("一键登录")
            .setNavTextColor(getcolor(R.color.c_333))
            .setNavTextSize(18)
            .setNavTextBold(true)
            .setAuthNavHidden(false)
            .setAuthNavTransparent(true) //设置logo
            .setLogoHidden(false)
            .setLogoImgPath(getDrawable(R.drawable.ic_logo))
            .setLogoHeight(60)
            .setLogoWidth(60)
            .setLogoOffsetY(120)
            .setNumberSize(18) //设置手机号码的字体的大小
            .setNumberColor(getcolor(R.color.c_999)) //设置手机号码字体的颜色，（记得只传资源文件下的color文件）
            .setNumFieldOffsetY(200) //设置手机号码字体的位置，默认是标题栏下边
            .setLogBtnText("本机号一键登录")
            .setLogBtnTextColor(getcolor(R.color.white))
            .setLogBtnTextSize(16)
            .setLogBtnImgPath(getDrawable(R.drawable.ic_login_button_bg)) //一键登录按钮的背景，本地管理
            .setLogBtnOffsetY(370) //设置登录按钮相对于标题栏下边缘的Y偏移
            .setSloganTextColor(getcolor(R.color.c_999)) //设置运营商标识
            .setSloganTextSize(13)
            .setSloganOffsetY(230)
            .setAppPrivacyOne("示例用户服务协议", H5Url.getUserProtocol("y"))
            .setPrivacyOffsetGravityLeft(true)
            .setPrivacyState(false)
            .setPrivacyCustomToastText("请先阅读并勾选协议")
            .setAppPrivacyColor(getcolor(R.color.c_999), getcolor(R.color.color_262626))
            .setPrivacyOffsetY(476)
            .setUncheckedImgPath(getDrawable(R.drawable.ic_login_unselect))
            .setCheckedImgPath(getDrawable(R.drawable.ic_login_select))
            .addCustomView(customView, false, false, null) //设置自定义view,
            .build()
    }
}
