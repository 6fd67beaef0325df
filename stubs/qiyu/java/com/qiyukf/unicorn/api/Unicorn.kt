// Stand-in for the QiYu (Unicorn) customer-service SDK: not served here, and its chat service can't be
// had. It keeps only what the app's QiYuServiceBiz calls; opening the service shows a plain dialog with
// the consulted product instead of a live agent chat.
package com.qiyukf.unicorn.api

import android.app.AlertDialog
import android.content.Context

/** 咨询时附带的商品卡片 */
class ProductDetail(val title: String, val desc: String, val note: String, val picture: String)

object Unicorn {
    var isInit = false
        private set

    fun init(context: Context, appKey: String): Boolean {
        isInit = true
        return true
    }

    fun openServiceActivity(context: Context, title: String, product: ProductDetail?) {
        val message = buildString {
            append("客服连接不可用")
            product?.let { append("\n\n").append(it.title).append('\n').append(it.desc).append('\n').append(it.note) }
        }
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
