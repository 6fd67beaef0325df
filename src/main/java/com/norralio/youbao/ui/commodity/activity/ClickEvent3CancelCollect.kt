/*
 * Handles a successful uncollect response. It clears the activity's collected flag, puts the
 * collect button's label and top icon back to the not-collected state, and shows a toast.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import android.widget.TextView
import com.norralio.youbao.R

internal class ClickEvent3CancelCollect(
    private val activity: ProductDetailActivity,
) : ((ResWrapper<Any>) -> Unit) {
    override fun invoke(it: ResWrapper<Any>) {
        activity.isCollection = false
        // The ?. calls skip the update when the layout has no tv_collect view.
        activity.findViewById<TextView>(R.id.tv_collect)?.text = "收藏"
        // Only the top drawable is given; the null arguments remove the left, right and bottom
        // drawables.
        activity.findViewById<TextView>(R.id.tv_collect)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            activity.getDrawable(R.drawable.ic_product_not_collect),
            null,
            null
        )
        ToastUtil.normal("取消收藏")
    }
}
