/*
 * Serializable parameters for WebBean: an id that depends on the type, and an image URL.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WebParams : Serializable {
    var id: String = ""//根据类型替换成id，如order_id，product_id等
    var downImageUrl: String = ""//下载图片地址
}
