/*
 * Holds a merchant's live details: id, description, host avatar and a list of LiveNameBean entries
 * that starts empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MerchantLiveInfoBean : Serializable {
    var merchant_id = ""
    var describable = ""
    var host_head_url = ""
    var live_name = mutableListOf<LiveNameBean>()
}
