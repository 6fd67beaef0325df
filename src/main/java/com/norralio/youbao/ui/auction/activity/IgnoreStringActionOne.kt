/*
 * String callback whose invoke ignores its argument and does nothing.
 */
package com.norralio.youbao.ui.auction.activity

//不理
internal object IgnoreStringActionOne : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
