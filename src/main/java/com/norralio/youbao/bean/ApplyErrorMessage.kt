/*
 * Serializable wrapper for one nullable message, empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 申请偿还本金错误信息
 */
class ApplyErrorMessage : Serializable {
    val message: String? = ""
}
