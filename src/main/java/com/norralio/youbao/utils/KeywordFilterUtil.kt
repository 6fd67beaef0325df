/*
 * Replaces every occurrence of each listed word, ignoring case, with as many asterisks as it has
 * characters.
 */
package com.norralio.youbao.utils

/**
 * 直播间发言的敏感词过滤：命中的词逐字替换为 *（不区分大小写）。
 */
object KeywordFilterUtil {

    /** 引导站外联系、私下交易的词 */
    private val keywords = listOf("微信", "加v", "vx", "qq", "私下交易", "线下交易", "转账")

    fun filterLiveMsg(msg: String): String {
        var result = msg
        keywords.forEach { word ->
            result = result.replace(Regex(Regex.escape(word), RegexOption.IGNORE_CASE)) { "*".repeat(it.value.length) }
        }
        return result
    }
}
