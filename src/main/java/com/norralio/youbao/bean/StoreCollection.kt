/*
 * Records one collection entry that links a member to a merchant topic by id and type, with a
 * status and timestamps. Every field is mutable.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class StoreCollection : Serializable,IRVListBean{
    var id: String = ""
    var merchant_id: String = ""
    var member_id: String = ""
    var topic_id: String = ""
    var topic_type: String = ""
    var status: String = ""
    var created_at: Long = 0
    var updated_at: Long=0

    /**
     * Prints every field by name, with strings in quotes and timestamps bare.
     */
    override fun toString(): String {
        return "StoreCollection(id='$id', merchant_id='$merchant_id', member_id='$member_id', topic_id='$topic_id', topic_type='$topic_type', status='$status', created_at=$created_at, updated_at=$updated_at)"
    }
}
