package com.norralio.youbao.ui.commodity.activity

import a.tlib.LogUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.toint
import androidx.fragment.app.FragmentActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.EnquiryInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import com.norralio.youbao.ui.message.activity.ImChatActivity

/**
 * Runs with the amount typed in the enquiry dialog. It sends a goods card and then an enquiry
 * message to the merchant's chat, and then opens that chat.
 */
class EnquiryPriceCallback(
    private val activity: ProductDetailActivity,
    private val dialog: EnquiryDialog
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Both values go through toint and are compared as integers. An amount equal to the price
        // is allowed.
        if (it.toint() > activity.productDetailInfo?.price.toint()) {
            ToastUtil.error("报价金额不能高于当前商品价格")
        } else {

            // Hidden again in the success callback and in the goods-card error callback.
            ProgressDiaUtil.show(activity as FragmentActivity)
            val msgInfo = MessageInfoUtil.buildCustomMessage(
                GsonUtil.toJson(
                    GoodsInfo(
                        activity.productDetailInfo?.id,
                        activity.productDetailInfo?.name,
                        activity.productDetailInfo?.picture,
                        activity.productDetailInfo?.price,
                        "",
                        activity.productDetailInfo?.merchant?.id,
                        "goods",
                        false
                    )
                ), "goods"
            )
            // The typed amount text goes into the message as is. This message uses the custom type
            // "bargaining", while the card uses "goods".
            val enquiryMsgInfo =
                MessageInfoUtil.buildCustomMessage(GsonUtil.toJson(
                    EnquiryInfo(activity.productDetailInfo?.id, activity.productDetailInfo?.merchant?.id, "老板你好，这件商品我很中意！请问${it}元可以卖吗？"
                    )), "bargaining")

            // Open a chat with the merchant, then send the goods card followed by the enquiry message
            normalApi.chat(activity.productDetailInfo!!.merchant?.id).bindMain(activity.act)
                .normalSub{
                    // it.data from a successful chat response is the receiver for both messages.
                    // When the response is not a success, nothing is sent.
                    if (it.isSuccess) {
                        V2TIMManager.getMessageManager().sendMessage(
                            msgInfo, it.data, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                            false, null,
                            object : V2TIMValueCallback<V2TIMMessage> {
                                // If the goods card fails, the enquiry message is never sent.
                                override fun onError(p0: Int, p1: String?) {
                                    ToastUtil.error("询价失败，错误码:$p1")
                                    ProgressDiaUtil.hide()
                                    dialog.dismiss()
                                }


                                // The enquiry is sent only after the card succeeds, so the
                                // merchant sees the card first.
                                override fun onSuccess(msg: V2TIMMessage?) {
                                    V2TIMManager.getMessageManager()
                                        .sendMessage(
                                            enquiryMsgInfo,
                                            it.data,
                                            null,
                                            V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                                            false,
                                            null,
                                            object : V2TIMValueCallback<V2TIMMessage?> {
                                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                                    ProgressDiaUtil.hide()
                                                    ToastUtil.success("操作成功")
                                                    // The goods card passed here turns null product
                                                    // fields into empty strings, unlike the card sent
                                                    // above.
                                                    ImChatActivity.start(
                                                        activity.act,
                                                        activity.productDetailInfo?.merchant?.id,
                                                        GsonUtil.toJson(
                                                            GoodsInfo(
                                                                activity.productDetailInfo?.id ?: "",
                                                                activity.productDetailInfo?.name
                                                                    ?: "",
                                                                activity.productDetailInfo?.picture ?: "",
                                                                activity.productDetailInfo?.price ?: "",
                                                                "",
                                                                activity.productDetailInfo?.merchant?.id,
                                                                "goods",
                                                                false
                                                            )
                                                        )
                                                    )
                                                    dialog.dismiss()
                                                }

                                                override fun onError(p0: Int, p1: String?) {
                                                    LogUtil.e(p1)
                                                    dialog.dismiss()
                                                }
                                            })
                                }
                            })
                    }

                }

        }

    }
}
