/*
 * Serializable share parameters; image returns picUrl instead of its own value when picUrl is set.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 分享参数
 */
class ParamsShare : Serializable {
    var picUrl = ""  //分享图片的url
    /**
     * The getter returns picUrl whenever it is non-empty. For example, picUrl "a.png" wins over
     * any stored image, and the stored value shows only when picUrl is "".
     */
    var image =""
        get() = if(picUrl.length >0) picUrl else field //分享图片
    var url = ""
    var title = ""
    var desc = ""
    var downImageUrl = ""
    var share_path = ""
}
