/*
 * After a successful delete, rewrites the clicked message's content to a fixed notice and redraws
 * its adapter row, keeping the row in the list.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.ResWrapper
import com.chad.library.adapter.base.entity.node.BaseNode

internal class ClickEvent16DeleteSuccess(
    private val activity: ProductDetailActivity,
    private val position: Int,
) : ((ResWrapper<Any>) -> Unit) {
    override fun invoke(it: ResWrapper<Any>) {
        activity.clickBean!!.content = "该评论已被删除"
        // position must still point at the same row, because setData replaces that slot with the
        // edited bean.
        activity.adapter.setData(position, (activity.clickBean!! as BaseNode))
    }
}
