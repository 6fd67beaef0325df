/*
 * Receives the result of an inquiry request and, when it carries chat user data, sends two IM
 * messages to that target in order: first the goods card, then the inquiry message. The second
 * send starts only inside the first's success callback, so a failed first send means the inquiry
 * is never sent. After the second succeeds it shows a toast and opens the merchant chat screen.
 * Each of the four callbacks dismisses the progress dialog.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.logger.YLog
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.norralio.youbao.bean.ChatUserInfo
import com.norralio.youbao.biz.IMBiz
import kotlin.jvm.internal.Ref

//确定询价 看是否成功
internal class ChatSendAction(private val goodsInfo: Ref.ObjectRef<MessageInfo>,
                              private val enquiryInfo: Ref.ObjectRef<MessageInfo>,
                              private val activity: AuctionDetailAct) : (ResWrapper<ChatUserInfo?>) -> Unit {

    override fun invoke(it: ResWrapper<ChatUserInfo?>) {
        // With null data nothing is sent and the progress dialog is not dismissed here.
        it.data?.apply {
            // A type of 1 means a C2C conversation with merchant_im_account_id; any other type,
            // such as 2, uses the group im_group_id.
            TIMManager.getInstance().getConversation(
                if (type == 1) TIMConversationType.C2C else TIMConversationType.Group,
                if (type == 1) merchant_im_account_id else im_group_id
            ).sendMessage(goodsInfo.element.getTIMMessage(), object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(t: TIMMessage?) {
                    YLog.t("IMBiz").d(t)
                    // The conversation is looked up again with the same type rule, so both
                    // messages go to the same target.
                    TIMManager.getInstance().getConversation(
                        if (type == 1) TIMConversationType.C2C else TIMConversationType.Group,
                        if (type == 1) merchant_im_account_id else im_group_id
                    ).sendMessage(enquiryInfo.element.getTIMMessage(), object : TIMValueCallBack<TIMMessage> {
                        override fun onSuccess(t: TIMMessage?) {
                            YLog.t("IMBiz").d(t)
                            ToastUtil.success("询价消息发送成功")
                            //调聊天界面
                            activity.productInfo?.product?.merchant?.run {
                                IMBiz.startChatAct(activity, id, member_id)
                            }
                            ProgressDiaUtil.dismiss()
                        }

                        override fun onError(code: Int, desc: String?) {
                            YLog.t("IMBiz").d("$code$desc")
                            ProgressDiaUtil.dismiss()
                        }
                    })
                }

                // A failure here stops the sequence before the inquiry message.
                override fun onError(code: Int, desc: String?) {
                    YLog.t("IMBiz").d("$code$desc")
                    ProgressDiaUtil.dismiss()
                }
            })
        }
    }
}
