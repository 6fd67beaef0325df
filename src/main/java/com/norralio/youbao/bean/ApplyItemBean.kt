/*
 * Serializable list item pairing a nullable message with a privately set check value.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

/**
 * 存保证金条件
 */
class ApplyItemBean : Serializable, IRVListBean {
    val message: String? = ""
    var check: Int = 0
        private set
}
