/*
 * Holds one service entry for a list; both integer flags default to 0 and record whether the
 * service is supported and whether support is required.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class Services : Serializable,IRVListBean {
    var id = ""
    var title = ""//名称
    var icon = ""
    var is_supported = 0 // 用户是否支持该服务
    var is_must_supported = 0//是否必须支持该服务
}
