/*
 * Serializable holder for a withdrawal account record, with ids, account type and number, holder
 * name, bank and timestamps.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class WithdrawAccount : Serializable {
    var id: String = ""
    var merchant_id: String = ""
    var memer_id: String = ""
    var account_type: String = ""
    var account_number: String = ""
    var realname: String = ""
    var bank_name: String = ""
    var created_at: Long = 0L
    var updated_at: Long = 0L
}
