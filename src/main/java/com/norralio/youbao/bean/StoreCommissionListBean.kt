/*
 * Holds one commission entry; the constructor's time argument becomes the mutable created_at
 * string.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

class StoreCommissionListBean(
    var commission: String,
    time: String,
    var type: String
) : IRVListBean {
    var created_at: String = time
}
