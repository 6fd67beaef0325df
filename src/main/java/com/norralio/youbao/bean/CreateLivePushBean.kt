/*
 * Holds the data for starting a live push. The constructor copies its arguments into mutable
 * fields through init, while position and url are not constructor arguments and start empty. Gson
 * reads and writes streamId under the JSON key room_id. The nested Owner copies its arguments in
 * the same way.
 */
package com.norralio.youbao.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CreateLivePushBean(
        group_id: String,
        owner: Owner,
        publish_url: String,
        fans_name: String,
        streamId: String,
        direction: Int,
        is_auction: Boolean,
        is_device_push: Boolean
) : Serializable {
    var group_id: String = ""
    /**
     * Property initializers run first, in declaration order, so init overwrites this placeholder
     * right away.
     */
    var owner: Owner = Owner("", "")
    var position: String = ""
    var publish_url: String = ""
    var url: String = ""
    var fans_name: String = ""

    @SerializedName("room_id")
    var streamId: String = ""

    var direction: Int = 0

    //是否拍卖直播流
    var is_auction: Boolean = false

    //true 是udp推流 false RTMP推流
    var is_device_push: Boolean = false

    init {
        this.group_id = group_id
        this.owner = owner
        this.publish_url = publish_url
        this.fans_name = fans_name
        this.streamId = streamId
        this.direction = direction
        this.is_auction = is_auction
        this.is_device_push = is_device_push
    }

    class Owner(headimg: String, user_name: String) : Serializable {
        var headimg: String = ""
        var user_name: String = ""

        init {
            this.headimg = headimg
            this.user_name = user_name
        }
    }
}
