/*
 * Callback for the goods-message send. On success it opens the same conversation again and sends
 * the enquiry message, with ClickEvent5EnquirySentCallback handling that result. On error it logs
 * the code and description and dismisses the progress dialog, and the enquiry message is never
 * sent.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.logger.YLog
import a.tlib.utils.ProgressDiaUtil
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.norralio.youbao.bean.ChatUserInfo
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import kotlin.jvm.internal.Ref

internal class ClickEvent5EnquiryCallback(
    private val info: ChatUserInfo,
    private val enquiryInfo: Ref.ObjectRef<MessageInfo>,
    private val dialog: EnquiryDialog,
    private val activity: ProductDetailActivity
) : TIMValueCallBack<TIMMessage> {
    override fun onError(code: Int, desc: String?) {
        YLog.t("IMBiz").d("" + code + desc)
        ProgressDiaUtil.dismiss()
    }
    override fun onSuccess(msg: TIMMessage?) {
        YLog.t("IMBiz").d(msg)
        val conversation =
            TIMManager.getInstance()
                .getConversation(
                    if (info.type == 1) TIMConversationType.C2C else TIMConversationType.Group,
                    if (info.type == 1) info.merchant_im_account_id else info.im_group_id
                )
        conversation.sendMessage(
            enquiryInfo.element.timMessage,
            ClickEvent5EnquirySentCallback(
                dialog,
                activity
            )
        )
    }
}
