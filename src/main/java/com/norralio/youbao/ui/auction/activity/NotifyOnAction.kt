/*
 * Runs after a reminder-add response and switches the tv_notify label and icon to the set state,
 * then shows a toast. The returned CollectionBean is not read.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.CollectionBean

//通知 添加
internal class NotifyOnAction(private val activity: AuctionDetailAct)
    : (ResWrapper<CollectionBean>) -> Unit {
    override fun invoke(it: ResWrapper<CollectionBean>) {
        // A missing tv_notify view skips only the label change, not the toast.
        activity.findViewById<TextView>(R.id.tv_notify)?.apply {
            text = "已提醒"
            // Only the top slot is filled, so the icon sits above the text.
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                activity.getDrawable(R.drawable.ic_auction_detail_notified_v184),
                null,
                null
            )
        }
        ToastUtil.normal("提醒成功")
    }
}
