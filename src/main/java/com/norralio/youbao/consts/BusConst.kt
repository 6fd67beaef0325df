/*
 * Holds the string keys that senders and receivers must both use for the same event.
 */
package com.norralio.youbao.consts

/**
 * LiveEventBus 的事件名。
 */
object BusConst {
    const val UPDATE_USER_INFO = "UPDATE_USER_INFO"//用户资料已修改
}
