/*
 * Holds one category's deposit amounts and the authentication type it needs; unlike its neighbours
 * it is not an IRVListBean.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class StoreMainSortBean : Serializable{
    val cate_id: String = ""
    val deposit_money: String = ""
    val min_deposit_price: String = ""
    val need_auth_type: String = ""
}
