/*
 * Pairs a live member id with a store id; both default to zero.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveAdmin: Serializable {
    var live_member_id = 0//号主id
    var live_merchant_id = 0//店铺id
}
