/*
 * Reports the clicked message to the server with showAlert turned on. Only a success callback is
 * supplied, so the dialog closes only when the report succeeds.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import androidx.lifecycle.LifecycleOwner
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

internal class ClickEvent16ReportAction(
    private val activity: ProductDetailActivity,
    private val dialog: DeleteAndCopyMessageDialog,
) : (() -> Unit) {
    override fun invoke() {
        normalApi
            .reportMessage(activity.clickBean!!.id)
            .bindMain(activity as LifecycleOwner)
            .normalSub(
                successed = ClickEvent16ReportSuccess(
                    dialog = dialog
                ),
                showAlert = true
            )
    }
}
