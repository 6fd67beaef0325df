/*
 * Holds one record linking member, merchant and topic ids, and every field is a read-only string,
 * timestamps included.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class MyCollect : Serializable, IRVListBean {
    val id = ""
    val merchant_id = ""
    val member_id = ""
    val topic_id = ""
    val topic_type = ""
    val status = ""
    val created_at = ""
    val updated_at = ""
}
