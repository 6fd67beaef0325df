/*
 * Serializable app update info. download_from stays private and is read only through
 * isCdnDownloadChannel, which compares it with DOWNLOAD_CHANNEL_CDN.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class VersionBean : Serializable {
    val version: String = ""
    var forced_upgrade: Int = 0
        private set
    val content: String = ""
    val download_link: String = ""
    private var download_from: String = ""
    fun isCdnDownloadChannel(): Boolean {
        return DOWNLOAD_CHANNEL_CDN == download_from
    }

    companion object {//1cdn
        const val DOWNLOAD_CHANNEL_CDN = "1"
    }
}
