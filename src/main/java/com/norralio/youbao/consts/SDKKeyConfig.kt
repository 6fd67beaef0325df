/*
 * Holds third-party SDK settings. setLiveInit passes the live-streaming licence URL and key to
 * TXLiveBase, using the library's application context.
 */
package com.norralio.youbao.consts

import a.tlib.LibApp
import com.norralio.youbao.api.HostConfig
import com.tencent.rtmp.TXLiveBase

/**
 * 第三方 SDK 的地址与授权配置。
 */
object SDKKeyConfig {
    /** 神策数据接收地址，随当前环境的接口域名 */
    val SHEN_CE_URL: String
        get() = HostConfig.normalHost + "sa?project=default"

    /** 腾讯云直播 licence：地址与 key 由发布配置填写，这里为空，未授权 */
    private const val LIVE_LICENCE_URL = ""
    private const val LIVE_LICENCE_KEY = ""

    fun setLiveInit() {
        TXLiveBase.getInstance().setLicence(LibApp.app, LIVE_LICENCE_URL, LIVE_LICENCE_KEY)
    }
}
