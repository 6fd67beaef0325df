/*
 * Wraps a mutable list of CouponBean entries that starts empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class CouponListBean : Serializable,IRVListBean {

    var list:MutableList<CouponBean> = mutableListOf()


}
