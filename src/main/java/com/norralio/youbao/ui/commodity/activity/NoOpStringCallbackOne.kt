/*
 * Accepts a string and does nothing with it on every call.
 */
package com.norralio.youbao.ui.commodity.activity

private object NoOpStringCallbackOne : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
