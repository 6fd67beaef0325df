/*
 * Wraps the IM SDK calls the app needs. initSdk runs once with the application. loginIm first
 * fetches the account name and signature from the server, then logs in. Group joins and quits
 * share one callback that only logs failures. The chat starters ask the server which conversation
 * to open and pass its id, title and type on to UserChatActivity.
 */
package com.norralio.youbao.biz

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.message.activity.UserChatActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo

/**
 * 腾讯 IM：初始化、登录、直播间群组，以及打开与商家/买家的聊天。
 */
object IMBiz {
    /** IM 的 SDKAppID，由发布配置填写 */
    private const val SDK_APP_ID = 0

    fun initSdk(app: Application) {
        TUIKit.init(app, SDK_APP_ID)
    }

    /** 从服务器取 IM 账号和签名后登录，成功后回调 */
    fun loginIm(act: BaseActivity, onSuccess: () -> Unit) {
        // Both the server call and the IM login are asynchronous. onSuccess is not called when
        // info is null or when the login errors; a login error is only logged.
        normalApi.getUserIMLoginInfo().bindMain(act).normalSub(success = {
            it.data?.info?.let { info ->
                TUIKit.login(info.userName, info.userSig, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        onSuccess()
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        YLog.e("IM登录失败 $errCode $errMsg")
                    }
                })
            }
        })
    }

    /**
     * One instance serves both join and quit, so its log line carries only the code and
     * description.
     */
    private val groupCallback = object : V2TIMCallback {
        override fun onSuccess() {}

        override fun onError(code: Int, desc: String) {
            YLog.e("IM群组 $code $desc")
        }
    }

    fun joinGroup(groupId: String) {
        V2TIMManager.getInstance().joinGroup(groupId, "", groupCallback)
    }

    fun joinGroup(ctx: Activity, groupId: String) {
        joinGroup(groupId)
    }

    fun outGroup(groupId: String) {
        V2TIMManager.getInstance().quitGroup(groupId, groupCallback)
    }

    /** 买家联系商家：type 1 为单聊商家的 IM 账号，否则进导购群 */
    fun startChatAct(act: AppCompatActivity, merchantId: String?, memberId: String?, goods: GoodsInfo? = null) {
        normalApi.chat(merchantId).bindMain(act).normalSub(success = {
            it.data?.run {
                // A null merchantId is passed to the chat screen as an empty string. Nothing opens
                // when the response has no data.
                UserChatActivity.startChat(act, if (type == 1) merchant_im_account_id else im_group_id, merchant_title, merchantId ?: "", type, goods)
            }
        })
    }

    /** 商家联系买家 */
    fun startChatAct2(act: AppCompatActivity, merchantId: String?, buyerId: String?, goods: GoodsInfo? = null) {
        // Same flow as startChatAct, but the request also carries the buyer id and the chat title
        // is the buyer's nickname.
        normalApi.chat(merchantId, buyerId).bindMain(act).normalSub(success = {
            it.data?.run {
                UserChatActivity.startChat(act, if (type == 1) buyer_im_account_id else im_group_id, buyer_nickname, merchantId ?: "", type, goods)
            }
        })
    }
}
