/*
 * Serializable share data: link, title, image link and description, all empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveShareBean : Serializable {
    var share_url : String = ""
    var title : String = ""
    var img_url : String = ""
    var description : String = ""
}
