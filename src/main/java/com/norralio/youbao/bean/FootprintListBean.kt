/*
 * Serializable wrapper holding a mutable list of FootprintBean entries, empty by default.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class FootprintListBean : Serializable, IRVListBean {
    var product: MutableList<FootprintBean> = mutableListOf()
}
