/*
 * Holds exactly one LuckyBagGetDetailBean as a serializable IRVListBean item; the item is built at
 * construction, so it is never null.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class LuckyBagGetListBean : IRVListBean, Serializable {
    val item = LuckyBagGetDetailBean()
}
