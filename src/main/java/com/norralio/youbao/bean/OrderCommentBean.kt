/*
 * Holds one order review: text, reviewer nickname and avatar, explain type, three float star
 * scores, image list and creation time.
 */
package com.norralio.youbao.bean

class OrderCommentBean {
    /**
     * 评价内容
     */
    val content = ""

    /**
     * 用户名称
     */
    val member_nickname = ""

    /**
     * 用户头像
     */
    val member_head_portrait = ""

    /**
     * 1默认好评 2不满意
     */
    val explain_type = 1

    /**
     * 描述相符星级
     */
    var description_source = 0f
        /**
         * The scores and created_at have private setters, so only this class's own code can assign
         * them.
         */
        private set

    /**
     * 物流服务星级
     */
    var logistics_score = 0f
        private set

    /**
     * 商家服务星级
     */
    var serve_score = 0f
        private set

    /**
     * 评价晒图（数组）
     */
    val covers: List<String> = mutableListOf()

    var created_at = 0L
        private set
}
