/*
 * Carries a single merchant id that can be set publicly and is empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class UserChatMerchantIdBean : Serializable {
    var merchant_id = ""
}
