/*
 * Runs after the chat-user lookup succeeds. It opens the IM conversation for the merchant and
 * sends the goods message. ClickEvent5EnquiryCallback then sends the enquiry message. Both
 * messages are held in Ref.ObjectRef holders, so each is read from its holder only when it is
 * about to be sent.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.retrofit.ResWrapper
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.norralio.youbao.bean.ChatUserInfo
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import kotlin.jvm.internal.Ref

internal class ClickEvent5ChatUserSuccess(
    private val goodsInfo: Ref.ObjectRef<MessageInfo>,
    private val enquiryInfo: Ref.ObjectRef<MessageInfo>,
    private val dialog: EnquiryDialog,
    private val activity: ProductDetailActivity
) : ((ResWrapper<ChatUserInfo?>) -> Unit) {
    override fun invoke(it: ResWrapper<ChatUserInfo?>) {
        // When data is null, no conversation is opened and the enquiry chain never starts.
        it.data?.run {
            // The goods message goes first; the enquiry message follows once it is sent
            val conversation =
                TIMManager.getInstance()
                    .getConversation(
                        if (this.type == 1) TIMConversationType.C2C else TIMConversationType.Group,
                        if (this.type == 1) this.merchant_im_account_id else this.im_group_id
                    )
            conversation.sendMessage(
                goodsInfo.element.timMessage,
                ClickEvent5EnquiryCallback(
                    this,
                    enquiryInfo,
                    dialog,
                    activity
                )
            )
        }
    }
}
