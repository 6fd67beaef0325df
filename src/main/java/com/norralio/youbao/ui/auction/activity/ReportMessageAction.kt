/*
 * Reports the comment the activity holds in clickBean through the API. On success it shows a toast
 * and dismisses the dialog. On failure normalSub shows the error and this code leaves the dialog
 * open.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

//举报评论
internal class ReportMessageAction(private val activity: AuctionDetailAct,
                                   private val dialog: DeleteAndCopyMessageDialog) : () -> Unit {
    override fun invoke() {
        // clickBean must be non-null here, or the !! throws before any request is made.
        normalApi.reportMessage(activity.clickBean!!.id)
            .bindMain(activity)
            .normalSub(onSuccess = {
                ToastUtil.success("举报成功")
                dialog.dismiss()
            }, showFailureMsg = true)
    }

}
