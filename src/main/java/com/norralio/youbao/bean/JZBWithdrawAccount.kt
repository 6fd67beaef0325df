/*
 * Serializable holder for a withdraw account's id, empty until assigned.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class JZBWithdrawAccount:Serializable {
    var id = ""
}
