/*
 * Records one collection entry that ties a member to a merchant or topic, with Long timestamps
 * that default to zero.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class CollectionBean: Serializable{

    var id: String = ""

    var member_id: String = ""

    var merchant_id: String = ""

    var topic_id: String = ""

    var topic_type: String = ""

    var status: String = ""

    var created_at: Long = 0

    var updated_at: Long = 0
}
