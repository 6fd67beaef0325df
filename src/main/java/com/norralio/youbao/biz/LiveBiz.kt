/*
 * Process-wide holder for the live room the user is currently in. Fields are set by whoever enters
 * the room and are reset together by clean(), so any new field must also be reset there.
 */
package com.norralio.youbao.biz

import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.bean.SingleBean
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 当前所在直播间的状态，退出直播间时 clean()。
 */
object LiveBiz {
    var roomId = ""
    var playUrl = ""
    var cacheLiveBean: LiveBean? = null

    /** 当前是子账号开播 */
    var isChildLive = false

    /** 全员禁言 */
    var isAllBanChat = false

    /** 快捷发言，首次打开时从接口取一次 */
    var fastChat: MutableList<SingleBean>? = null

    /**
     * 观看人数：一万以下原样显示，以上显示为 x.x万（舍去多余小数，末尾 0 去掉），如 12345 → 1.2万
     */
    fun getLookLiveNo(n: Int): String {
        if (n < 10000) return n.toString()
        // Divides to one decimal and truncates: 19999 → 1.9 (not 2.0), and 20000 → 2.0 → stripped
        // to 2 → "2万".
        return BigDecimal(n).divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万"
    }

    fun clean() {
        roomId = ""
        playUrl = ""
        cacheLiveBean = null
        isChildLive = false
        isAllBanChat = false
        fastChat = null
    }
}
