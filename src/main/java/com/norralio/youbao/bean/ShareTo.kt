/*
 * Carries the link, title, image and description for a share; all four are read-only and default
 * to empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ShareTo  : Serializable {

    val share_url: String = ""
    val title: String = ""
    val img_url: String = ""
    val description: String =""

}
