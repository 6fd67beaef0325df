/*
 * Deletes the comment the activity holds in clickBean through the API. On success it replaces that
 * bean's content with a deletion notice and writes it back into the adapter at position. The
 * second callback given to normalSub is empty, and the third dismisses the dialog.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.chad.library.adapter.base.entity.node.BaseNode
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

//删除评论
internal class DeleteMessageAction(private val activity: AuctionDetailAct,
                                   private val position: Int,
                                   private val dialog: DeleteAndCopyMessageDialog) : () -> Unit {
    override fun invoke() {
        // clickBean must be set before invoke runs, or the !! throws.
        normalApi.delMessage(activity.clickBean!!.id)
            .bindMain(activity)
            .normalSub({
                activity.clickBean!!.content = "该评论已被删除"
                // position must be the row of clickBean, which is cast to BaseNode for the
                // adapter.
                activity.main_adapter.setData(position, activity.clickBean as BaseNode)
            }, {
            }, {
                dialog.dismiss()
            })
    }

}
