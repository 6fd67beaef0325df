package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 收款申请界面
 */
class ApplyDetailBean : Serializable {

    /**
     * isApply= 0  没有申请过 1申请过
     * detail  申请详情 仅 isApply != 0 有详情信息
     */
    var isApply: Int = 0
        private set
    /**
     * Starts as an empty ApplyDetail rather than null.
     */
    val detail: ApplyDetail = ApplyDetail()
}
