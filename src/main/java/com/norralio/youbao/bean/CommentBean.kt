/*
 * Models a comment as a tree node whose replies sit in child; parent_id and first_level_id link a
 * reply to its parent and to its top-level comment.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import com.chad.library.adapter.base.entity.node.BaseNode

class CommentBean : BaseNode(), IRVListBean {

    var id: Int = 0// 评论ID

    var member_id: String = ""     //评论人mid

    var parent_id: Int = 0

    var to_member_id: String = ""  //父节点mid，根节的父节点mid是他自己

    var status: String = ""   // 评论状态（0禁用、1启用）

    var content: String = ""      // 评论内容

    var like_num: Int = 0      // 点赞数

    var nickname: String = ""

    var head_portrait: String = ""
    var to_nickname: String = "" //被回复的人

    var child: MutableList<CommentBean> = mutableListOf()


    var first_level_id: Int = 0  //一级父节点--父评论ID
    var reply_num: Int = 0  //回复数
    var like_id: Int = 0  //点赞id

    //年在前，时分在后
    var created_at_style: String = ""


    /**
     * Returns the child list itself through a cast, not a copy, so changes made through either
     * property show in both.
     */
    override val childNode: MutableList<BaseNode>
        get() = child as (MutableList<BaseNode>)
}
