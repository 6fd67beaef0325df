/*
 * Serializable holder for one tag label and its display style flag.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 商品标签，style 为 1 时高亮（拍品）。
 */
class ServiceTags : Serializable {
    var tag: String = ""
    var style: Int = 0
}
