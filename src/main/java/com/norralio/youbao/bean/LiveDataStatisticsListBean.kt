/*
 * Carries one page of LiveDataStatisticsBean entries with its page number, page size and a
 * duration value.
 */
package com.norralio.youbao.bean

import java.io.Serializable
import java.util.ArrayList

class LiveDataStatisticsListBean : Serializable {
    /**
     * 页码
     */
    var page = 0

    /**
     * 页码大小
     */
    var page_size = 0

    var duration:Long = 0

    var list: List<LiveDataStatisticsBean> = ArrayList()
}
