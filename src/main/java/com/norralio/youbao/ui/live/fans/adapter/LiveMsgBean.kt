/*
 * Holds one live-room chat message and exposes its type field as the list item type, so the
 * constructor used decides which row layout the adapter picks.
 */
package com.norralio.youbao.ui.live.fans.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class LiveMsgBean : Serializable, MultiItemEntity {
    var content: String = ""
    var nick_name: String = ""
    var user_id: String = ""
    var headimg: String = ""
    var type: Int = 0
    var img: Int = 0

    override val itemType: Int
        get() = type

    constructor() {
        content = ""
        nick_name = ""
        user_id = ""
        headimg = ""
    }

    /**
     * This constructor takes content before nick_name and defaults to type 0, while the three- and
     * two-argument constructors below take nick_name first, so swapped arguments silently swap the
     * shown texts.
     */
    constructor(content: String, nick_name: String, headimg: String, user_id: String, type: Int = 0) {
        this.headimg = headimg
        this.content = content
        this.nick_name = nick_name
        this.user_id = user_id
        this.type = type
    }

    constructor(nick_name: String, content: String, img: Int) {
        this.content = content
        this.nick_name = nick_name
        this.type = 3
        this.img = img
    }

    constructor(content: String) {
        this.content = content
        this.type = 10

    }

    constructor(nick_name: String, content: String) {
        this.nick_name = nick_name
        this.content = content
        this.type = 5
    }
}
