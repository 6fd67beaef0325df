/*
 * Ignores its argument, a nullable wrapper of a CommentBean list, so every call, null included,
 * does nothing.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.ResWrapper
import com.norralio.youbao.bean.CommentBean

private object LoadParentCommentsCallback : (ResWrapper<List<CommentBean>>?) -> Unit {
    override fun invoke(p1: ResWrapper<List<CommentBean>>?) {
    }
}
