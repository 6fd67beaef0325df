/*
 * Error handler for the message-delete request; it discards the response.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.ResWrapper

internal object ClickEvent16DeleteIgnored : ((ResWrapper<Any>) -> Unit) {
    override fun invoke(p1: ResWrapper<Any>) {
    }
}
