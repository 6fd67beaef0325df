/*
 * Holds a banner's media links; img and h5_url start empty.
 */
package com.norralio.youbao.bean

class BannerBean(var type: String, var imageUrl: String, var videoUrl: String) {
    var img = ""
    var h5_url = ""
}
