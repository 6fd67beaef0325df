/*
 * Data class of anchor and room identifiers whose mutable fields all have defaults; it implements
 * IRVListBean and Serializable.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 * Anchor
 */
data class AnchorBean(
    var group_id: String = "",
    var headimg: String = "",
    var nick_name: String = "",
    var room_cover: String = "",
    var room_id: String = "",
    var user_id: String = "",
    var type: Int = 0
) : IRVListBean, Serializable {
    /**
     * Always returns an empty string, not any of the ids.
     */
    override fun getLastId(): String {
        return ""
    }
}
