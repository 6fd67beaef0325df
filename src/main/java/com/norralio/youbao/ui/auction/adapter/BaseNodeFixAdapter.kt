package com.norralio.youbao.ui.auction.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.norralio.youbao.bean.CommentBean

/**
 * 评论列表的节点适配器，补充按一级评论 id 找父评论下标的方法。
 */
abstract class BaseNodeFixAdapter : BaseNodeAdapter() {

    /**
     * 二级评论的父评论（一级评论 id 为 firstLevelId）在 parents 中的下标，找不到返回 -1
     */
    fun findParentNodeFix(firstLevelId: Int, parents: List<CommentBean>): Int =
        parents.indexOfFirst { it.id == firstLevelId }
}
