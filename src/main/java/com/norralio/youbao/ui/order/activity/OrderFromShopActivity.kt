/*
 * Screen for orders placed in the user's shop, shown on an empty-title layout; the companion
 * starter opens it for another user's id.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.norralio.youbao.R

class OrderFromShopActivity: BaseActivity(){

    override var layoutId = R.layout.activity_empty_title

    override fun initView() {
        setTitle("在我店铺的订单")
    }
    companion object {
        /**
         * 打开在我店铺的订单页
         * @param userId String 对方用户id
         */
        @Suppress("SameParameterValue")
        fun startTxChatUIActivity(context: Context, userId: String) {
            // The id travels as a Serializable extra under the f_user_id key, so any reader must
            // use that key.
            context.startActivity(Intent(context, OrderFromShopActivity::class.java).putExtras(Bundle().apply {
                putSerializable("f_user_id", userId)
            }))
        }
    }
}
