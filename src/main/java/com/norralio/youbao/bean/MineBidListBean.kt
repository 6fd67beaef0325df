/*
 * Wraps bid records in one mutable list named product, which starts empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class MineBidListBean : Serializable, IRVListBean {
    var product = mutableListOf<MineBidBean>()
}
