/*
 * Serializable record of two Long timestamps and four String fields, defaulting to zero or empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveNameBean : Serializable {
    var created_at: Long = 0
    var updated_at : Long = 0
    var id : String = ""
    var name : String = ""
    var merchant_id : String = ""
    var img_url : String = ""
}
