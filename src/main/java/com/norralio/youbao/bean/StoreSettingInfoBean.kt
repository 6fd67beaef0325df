/*
 * Bundles store settings: string amounts, Int flags that default to 0 and only this class can
 * reassign, a read-only product count list and a nested AliPersonAuthTo.
 */
package com.norralio.youbao.bean

import java.io.Serializable
import java.util.ArrayList

class StoreSettingInfoBean : Serializable {
    val min_deposit_price: String = ""
    var commission_proportion = 0
        private set
    val deposit_money: String = ""
    var is_open_commission = 0
        private set
    var is_authentication = 0
        private set
    var cate_id = 0
        private set
    val product_count: List<ProductCount> = ArrayList()

    var auth_type = 0
        private set
    val ali_person_auth: AliPersonAuthTo = AliPersonAuthTo()
}
