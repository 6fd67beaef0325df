/*
 * Accepts any wrapped response and does nothing with it.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.retrofit.ResWrapper

internal object OnChildClickCallback : (ResWrapper<out Any>)->Unit{

    override fun invoke(it: ResWrapper<out Any>) {
    }
}
