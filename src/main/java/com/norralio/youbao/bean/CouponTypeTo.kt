/*
 * Type info nested in CouponBean: an id plus the integer codes is_compose and range_type.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class CouponTypeTo : Serializable{
    var id: String = ""
    var is_compose: Int = 0
    var range_type: Int = 0
}
