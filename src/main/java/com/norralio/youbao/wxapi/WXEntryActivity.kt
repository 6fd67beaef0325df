/*
 * Receives WeChat SDK callbacks for login and share. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which calls back onResp. A successful login yields a code; it is exchanged
 * for an access token and openid, which are then used to fetch the user's profile on an io thread.
 * The profile is packed into map and posted on the "WXAuthor" event bus channel. A successful
 * share posts to "WXShareSuccess", and error codes show toasts. The activity finishes after every
 * response without waiting for the network chain.
 */
package com.norralio.youbao.wxapi

import a.tlib.logger.YLog2
import a.tlib.utils.ToastUtil
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.getOtherApi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.schedulers.Schedulers

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    var api: IWXAPI? = null
    /**
     * Holds the latest profile built in onResp, which is set just before being posted.
     */
    var map: Map<String, Any>? = null

    companion object {
        /**
         * These are compared against BaseResp.type to tell a login response (1) from a share
         * response (2).
         */
        private const val LOGIN = 1
        private const val SHARE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api?.handleIntent(intent, this)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
        // The activity closes once the new intent has been handled, even though onResp also calls
        // finish.
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only a login response is cast to SendAuth.Resp; any other type reaching this
                // branch skips the cast.
                if (baseResp.type == LOGIN) {
                    //拿到了微信返回的code,立马再去请求access_token
                    val code = (baseResp as SendAuth.Resp).code
                    //然后拿到code,去请求access_token
                    getOtherApi().getWXAuth("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code, "authorization_code")
                        .subscribeOn(Schedulers.io())
                        .flatMap {
                            // The profile request starts only after the token response arrives and
                            // uses its access_token and openid. If either request fails, the error
                            // reaches the handler below.
                            getOtherApi().getWXInfo(it.access_token,it.openid)
                        }.subscribe({
                            // sex is sent as a string, and group is always "android".
                            map = RequestMap.create()
                                .put("openid",it.openid)
                                .put("unionid",it.unionid)
                                .put("nickname",it.nickname)
                                .put("sex",it.sex.toString())
                                .put("headimgurl",it.headimgurl)
                                .put("country",it.country)
                                .put("province",it.province)
                                .put("city",it.city)
                                .put("group","android")
                                .build()
                            YLog2.e("微信"+GsonUtil.toJson(it))
                            LiveEventBus.get("WXAuthor",Map::class.java).post(map)
                        }, {
                            YLog2.e("微信" + it.message)
                        })
                } else if (baseResp.type == SHARE) {
                    LiveEventBus.get<Any>("WXShareSuccess").post(0)
                }
            }
            BaseResp.ErrCode.ERR_COMM -> ToastUtil.normal("授权失败")
            BaseResp.ErrCode.ERR_AUTH_DENIED -> ToastUtil.normal("取消授权")
            BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtil.normal("已取消")
        }
        // This runs for every errCode, including ones not matched above. The Rx subscription is
        // not tied to this activity, so results reach listeners only through the event bus.
        finish()
    }

    override fun onReq(baseReq: BaseReq) {
    }

}
