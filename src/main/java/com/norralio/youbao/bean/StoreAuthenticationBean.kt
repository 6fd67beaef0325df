/*
 * Carries one store's identity authentication record: card images, card type and number, real
 * name, validity, and the owning member and merchant ids.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class StoreAuthenticationBean : IRVListBean, Serializable
{
    val auth_type: String = ""
    val card_back: String = ""
    val card_front: String = ""
    val card_hand: String = ""
    val card_type: String = ""
    // Both timestamps have a private setter, so code outside this class can only read them.
    var created_at: Long = 0
        private set
    val id: String = ""
    val id_card: String = ""
    val member_id: String = ""
    val merchant_id: String = ""
    val real_name: String = ""
    var updated_at: Long = 0
        private set
    val valid_time: String = ""
}
