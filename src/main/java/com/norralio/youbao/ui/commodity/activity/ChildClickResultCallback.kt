/*
 * Accepts a response wrapper and discards it, taking no action.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.ResWrapper

private object ChildClickResultCallback : (ResWrapper<*>) -> Unit {
    override fun invoke(p1: ResWrapper<*>) {
    }
}
