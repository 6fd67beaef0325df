/*
 * Pairs a page type string with a WebParams; params starts as an empty instance.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WebBean : Serializable {
    var type: String = ""//，order_detail，product_detail，user_detail，live_detail，preview_info，gift_bag_info，download_img等，程序根据类型跳到对应页面（均在内容区域）
    var params: WebParams = WebParams()
}
