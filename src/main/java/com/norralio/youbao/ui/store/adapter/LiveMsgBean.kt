/*
 * Holds one live-room chat message; each constructor fixes type, and itemType returns it so
 * LiveMsgShopHomePageAdapter can pick the layout registered under that number.
 */
package com.norralio.youbao.ui.store.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class LiveMsgBean : Serializable, MultiItemEntity {
    var nick_name: String = ""
    var content: String = ""
    var user_id: String = ""
    var headimg: String = ""
    /**
     * The constructors here set only 0, 1, 3 or 5; the no-argument constructor leaves 0, the
     * notice type.
     */
    var type: Int = 0
    /**
     * Drawable resource id that the adapter passes to setImageResource for type 3 rows.
     */
    var img: Int = 0

    constructor()
    /*公告*/
    constructor(content: String) {
        nick_name = ""
        this.content = content
        type = 0
    }

    /*其他消息*/
    constructor(nick_name: String, content: String) {
        this.nick_name = nick_name
        this.content = content
        type = 5
    }

    /*粉丝*/
    constructor(content: String, nick_name: String, headimg: String, user_id: String) {
        this.content = content
        this.nick_name = nick_name
        this.headimg = headimg
        this.user_id = user_id
        type = 1
    }

    constructor(nick_name: String, content: String, img: Int) {
        this.nick_name = nick_name
        this.content = content
        this.img = img
        type = 3
    }

    override val itemType: Int get() {
        return type
    }
}
