/*
 * Pairs an image and jump link with a nullable product and live room; not Serializable.
 */
package com.norralio.youbao.bean

class HomeLiveResourceBean {
    val img: String = ""
    var jump_link: String = ""
    var product: ProductListBean? = null
    var live_room: LiveBean? = null
}
