/*
 * Carries LuckyBagBean entries as a serializable IRVListBean; the list starts empty rather than
 * null and can be replaced whole.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class LuckyBagHistoryListBean : Serializable, IRVListBean {
    var list = mutableListOf<LuckyBagBean>()
}
