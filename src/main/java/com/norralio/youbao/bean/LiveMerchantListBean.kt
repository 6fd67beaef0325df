/*
 * Serializable pair of title and logo strings, both empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveMerchantListBean : Serializable{
    var title : String = ""
    var logo : String = ""
}
