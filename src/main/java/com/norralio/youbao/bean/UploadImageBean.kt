/*
 * Describes an uploaded file with read-only String fields, so width, height and size are strings
 * too. Merge is a Boolean that defaults to false and only this class can set.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class UploadImageBean : Serializable {

    val url: String = ""
    val formatter_size: String = ""
    val type: String = ""
    val width: String = ""
    val upload_type: String = ""
    val name: String = ""
    val height: String = ""
    val id: String = ""
    val size: String = ""
    val extension: String = ""
    val guid: String = ""
    var merge = false
        private set
}
