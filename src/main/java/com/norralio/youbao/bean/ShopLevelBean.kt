/*
 * Describes one shop level as a list row, with the bounds of its integral range kept as strings.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

class ShopLevelBean: IRVListBean {
    var title = ""
    var level = ""
    var min_integral = ""
    var max_integral = ""
    var status = ""
}
