package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 申请收款详情
 */
class ApplyDetail : Serializable {

    /**
     * state=0	1审核中，2申请未通过，3申请已通过
     * applyTime	申请时间
     * applyMoney	申请金额
     * cycleTime	收款周期
     * passTime	通过时间
     */

    var state: Int = 0
        /**
         * The default 0 is none of the listed states 1, 2 or 3.
         */
        private set
    val applyTime: String? = ""
    val applyMoney: String? = ""
    val cycleTime: String? = ""
    val passTime: String? = ""
}
