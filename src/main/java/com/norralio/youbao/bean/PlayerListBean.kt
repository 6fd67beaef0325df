/*
 * Serializable player list entry that gives its last_id to IRVListBean through getLastId; the
 * other fields hold stream, price, state and owner data, all with non-null defaults.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlayerListBean : IRVListBean, Serializable {
    /**
     * Returns last_id unchanged, so an entry with no last_id gives an empty string.
     */
    override fun getLastId(): String {
        return last_id
    }

    var content: Any = Any()
    var cover: String = ""

    var direction: Int = 0

    var expire_days: Int = 0
    var gId: String = ""
    var id: Int = 0
    var is_auction: Int = 0
    var is_forbidden: Int = 0
    var is_renewfee: Int = 0
    /**
     * Gson reads and writes this field under the JSON key mediaFormat.
     */
    @SerializedName("mediaFormat")
    var media_format: Int = 0
    var price: String = ""
    var publish_url: String = ""
    var state: Int = 0
    var status_str: Int = 0
    var streamId: String = ""
    var title: String = ""
    var userName: String = ""
    var userPortrait: String = ""

    var lv_s_ftime: String = ""
    var fans_name: String = ""
    var last_id: String = ""
}
