/*
 * Serializable banner slide data that the XBanner carousel can display.
 */
package com.norralio.youbao.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo
import java.io.Serializable

class BannerDataInfo(var cover: String, var jump_link: String, var jump_type: String, var title: String = ""): SimpleBannerInfo(), Serializable {
    /**
     * XBanner reads the slide image from cover.
     */
    override fun getXBannerUrl(): String {
        return cover;
    }
}
