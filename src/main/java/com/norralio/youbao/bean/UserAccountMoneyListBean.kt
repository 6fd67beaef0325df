/*
 * Wraps a single account object, built with empty defaults, for use as a list item.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class UserAccountMoneyListBean : Serializable, IRVListBean {
    val account: UserAccountMoneyBean = UserAccountMoneyBean()
}
