/*
 * Starts the customer-service SDK with the application and opens its chat screen, optionally with
 * a product card.
 */
package com.norralio.youbao.biz

import android.app.Activity
import android.app.Application
import com.norralio.youbao.bean.ChatProductDetailInfoBean
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn

/**
 * 七鱼客服：平台在线客服，可带上咨询的商品（售后单）。
 */
object QiYuServiceBiz {
    /** 七鱼 appKey，由发布配置填写 */
    private const val APP_KEY = ""

    fun initQiyu(app: Application) {
        Unicorn.init(app, APP_KEY)
    }

    fun startQiyuServiceChat(act: Activity, product: ChatProductDetailInfoBean?) {
        // A null product opens the chat with no card. Otherwise the title, description, note and
        // picture are copied into the card.
        val detail = product?.let { ProductDetail(it.title, it.desc, it.note, it.picture) }
        Unicorn.openServiceActivity(act, "在线客服", detail)
    }
}
