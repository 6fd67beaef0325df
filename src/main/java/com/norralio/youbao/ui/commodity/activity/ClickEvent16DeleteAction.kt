/*
 * Deletes the clicked message on the server when invoked. The result goes to three callbacks: on
 * success the list row is updated, errors are dropped, and the finished callback closes the
 * dialog.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import androidx.lifecycle.LifecycleOwner
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

internal class ClickEvent16DeleteAction(
    private val activity: ProductDetailActivity,
    private val position: Int,
    private val dialog: DeleteAndCopyMessageDialog,
) : (() -> Unit) {
    override fun invoke() {
        normalApi
            .delMessage(activity.clickBean!!.id)
            .bindMain((activity as LifecycleOwner))
            .normalSub(
                successed = ClickEvent16DeleteSuccess(activity = activity, position = position),
                erred = ClickEvent16DeleteIgnored,
                finished = ClickEvent16DismissDialog(dialog = dialog),
            )
    }
}
