/*
 * Callback for a nullable wrapped list of comments; its invoke body is empty, so every result is
 * discarded.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.retrofit.ResWrapper
import com.norralio.youbao.bean.CommentBean

internal object LoadParentCommentListCallback :
    (ResWrapper<out List<CommentBean>>?)->Unit {

    override fun invoke(t: ResWrapper<out List<CommentBean>>?) {

    }
}
