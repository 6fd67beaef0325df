/*
 * Records a ban reason and its end time; ban_end_time is a Long that defaults to 0.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 *  "ban_reason": "123123",
"ban_end_time": 1650525473
 */
class Ban:Serializable {
    var ban_reason:String = ""
    var ban_end_time:Long=0
}
