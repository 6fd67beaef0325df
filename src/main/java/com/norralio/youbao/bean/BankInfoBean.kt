/*
 * Holds a bank record's id, account id and bank name as read-only strings that default to empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class BankInfoBean:Serializable {
    val id:String = ""
    val acct_id:String = ""
    val bank_name:String = ""
}
