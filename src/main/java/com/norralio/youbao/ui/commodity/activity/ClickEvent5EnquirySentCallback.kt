/*
 * Last step of the enquiry chain. On success it shows a toast, closes the enquiry dialog, opens
 * the merchant's chat screen and dismisses the progress dialog. On error it only logs and
 * dismisses the progress dialog.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.logger.YLog
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.ui.auction.dialog.EnquiryDialog

internal class ClickEvent5EnquirySentCallback(
    private val dialog: EnquiryDialog,
    private val activity: ProductDetailActivity
) : TIMValueCallBack<TIMMessage> {
    override fun onError(code: Int, desc: String?) {
        YLog.t("IMBiz").d("" + code + desc)
        ProgressDiaUtil.dismiss()
    }

    override fun onSuccess(msg: TIMMessage?) {
        YLog.t("IMBiz").d(msg)
        ToastUtil.success("询价消息发送成功")
        dialog.dismiss()
        // The chat screen opens only when productDetailInfo and its merchant are both non-null.
        activity.productDetailInfo?.run {
            merchant?.run {
                IMBiz.startChatAct(activity, this.id, this.member_id)
            }
        }
        // This runs even when the chat screen was skipped, so the progress dialog always closes on
        // success.
        ProgressDiaUtil.dismiss()
    }

}
