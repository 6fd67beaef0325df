/*
 * Handles a price offer typed into the enquiry dialog on the product detail screen. An offer above
 * the product price is refused with a toast. Otherwise a progress dialog is shown and two custom
 * chat messages are built: a goods card and a bargaining request. A chat with the merchant is then
 * requested, and both messages, the dialog and the activity go to ClickEvent5ChatUserSuccess,
 * which handles the successful reply.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.toint
import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.EnquiryInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog
import kotlin.jvm.internal.Ref

class EnquiryPriceCallback(
    private val activity: ProductDetailActivity,
    private val dialog: EnquiryDialog
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Both sides go through toint, so the values are compared as numbers: an offer of 120
        // against a price of 100 is rejected, while 100 against 100 goes through.
        if (it.toint() > activity.productDetailInfo?.price.toint()) {
            ToastUtil.error("报价金额不能高于当前商品价格")
        } else {

            // Hidden again when the chat request returns and by each message callback.
            ProgressDiaUtil.show(activity as FragmentActivity)
            // The goods card carries the product's id, name, picture, price and merchant id, with
            // "goods" set both inside the JSON and as the custom message type.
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
            // The offered amount is inserted into the enquiry text, and the message is sent with
            // the "bargaining" type.
            val enquiryMsgInfo =
                MessageInfoUtil.buildCustomMessage(GsonUtil.toJson(
                    EnquiryInfo(activity.productDetailInfo?.id, activity.productDetailInfo?.merchant?.id, "老板你好，这件商品我很中意！请问${it}元可以卖吗？"
                    )), "bargaining")

            // Open a chat with the merchant, then send the goods card followed by the enquiry message
            // (ClickEvent5ChatUserSuccess), and then open that chat.
            normalApi.chat(activity.productDetailInfo!!.merchant?.id).bindMain(activity.act)
                .normalSub(ClickEvent5ChatUserSuccess(
                    Ref.ObjectRef<MessageInfo>().also { it.element = msgInfo },
                    Ref.ObjectRef<MessageInfo>().also { it.element = enquiryMsgInfo },
                    dialog, activity
                ))

        }

    }
}
