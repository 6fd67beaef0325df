/*
 * Carries the same fields as CollectionBean, but as read-only vals, and also implements
 * IRVListBean.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class CollectionListBean : Serializable ,IRVListBean {
    val id: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
    val topic_id: String = ""
    val topic_type: String = ""
    val status: String = ""
    val created_at: Long = 0
    val updated_at: Long = 0


}
