/*
 * One tracking step of a shipment, with Action defaulting to -1 and the other fields to empty
 * strings.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class ExpressInfoBean : Serializable, IRVListBean {
    var AcceptStation: String = ""
    var AcceptTime: String = ""
    var Action: Int = -1
    var Location: String = ""
}
