/*
 * Handles a successful collect response. It stores the returned id as the activity's collectionId,
 * sets the collected flag, switches the collect button's label and top icon to the collected
 * state, and shows a toast.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.CollectionBean

internal class ClickEvent3CollectSuccess(
    private val activity: ProductDetailActivity,
) : ((ResWrapper<CollectionBean>) -> Unit) {
    override fun invoke(it: ResWrapper<CollectionBean>) {
        // When data is null, every step below is skipped, so the flag, collectionId and button all
        // keep their earlier values.
        it.data?.run {
            activity.collectionId = this.id
            activity.isCollection = true
            activity.findViewById<TextView>(R.id.tv_collect)?.text = "已收藏"
            activity.findViewById<TextView>(R.id.tv_collect)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    activity.getDrawable(R.drawable.ic_product_collected),
                    null,
                    null
                )
            ToastUtil.normal("收藏成功")
        }
    }
}
