/*
 * Serializable jump target of a type and id, with title defaulting empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class BannerJumpBean(var type: String, var id: String, var title: String = "") : Serializable
