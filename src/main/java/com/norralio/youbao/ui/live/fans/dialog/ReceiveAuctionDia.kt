/*
 * Shows the popup a viewer gets after winning an auction in the live room. newInstance stores the
 * message in the fragment arguments. initView reads it back to fill the price, product name and
 * picture. The confirm button logs the click through RecordBiz, then opens OrderPayAct for the
 * message's sku_id and closes the dialog.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.order.activity.OrderPayAct
import kotlinx.android.synthetic.main.dia_receive_auction.*

/*
接收主播拍品
 */
class ReceiveAuctionDia : BaseLDialog<ReceiveAuctionDia>(){
    companion object {
        private const val MESSAGE = "message"
        @JvmStatic
        fun newInstance(message: LiveIMMsgBean.Message) = ReceiveAuctionDia().apply {
            // The message goes into the arguments Bundle rather than a field, so Android can
            // restore it when it recreates the fragment.
            arguments = Bundle().also { IntentUtil.fillBundleArguments(it, arrayOf(MESSAGE to message)) }
        }
    }

    init {
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        setCancelableOutside()
    }


    override val layoutId: Int
        get() = R.layout.dia_receive_auction

    override fun initView(view: View) {
        // The !! throws if the dialog was created without newInstance, because the arguments would
        // be null or lack this key.
        val message = arguments?.getSerializable(MESSAGE)!! as LiveIMMsgBean.Message

        // The auction dialog shows current_price, the same field it reports to RecordBiz below.
        tv_price.text = "¥${message.current_price}".zoomSmallFirst()
        tv_goods_name.text = message.product_name
        GlideUtil.load(this, message.picture, iv_goods)

        iv_close.setSingClick {
            dismiss()
        }
        tv_ok.setSingClick {
            RecordBiz.roomDialogClick("",
                "PlaySlideAct","直播间","恭喜您竞拍成功","直播间中拍弹窗",
                message.product_id,message.product_name,message.current_price)
            OrderPayAct.startAct(act, message.sku_id, "1")
            dismiss()
        }

    }
}
