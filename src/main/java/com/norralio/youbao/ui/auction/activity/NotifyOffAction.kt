/*
 * Runs after a reminder-removal response and resets the tv_notify label and icon to the unset
 * state, then shows a toast. The response itself is never read.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import android.widget.TextView
import com.norralio.youbao.R

//通知 移除
internal class NotifyOffAction(private val activity: AuctionDetailAct)
    : (ResWrapper<*>) -> Unit {
    override fun invoke(it: ResWrapper<*>) {
        // If tv_notify is not in the layout, the view update is skipped but the toast still shows.
        activity.findViewById<TextView>(R.id.tv_notify)?.apply {
            text = "提醒"
            // The drawable goes in the top slot (left, top, right, bottom order).
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                activity.getDrawable(R.drawable.ic_auction_detail_notify_v184),
                null,
                null
            )
        }
        ToastUtil.normal("取消提醒")
    }
}
