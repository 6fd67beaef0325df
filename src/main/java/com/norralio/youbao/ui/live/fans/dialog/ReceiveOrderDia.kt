/*
 * Shows the popup a viewer gets when the streamer sends them a product in the live room. It
 * follows the auction dialog's flow. The message goes into the arguments in newInstance, and
 * initView fills the price, name and picture from it. Confirming logs the click and opens
 * OrderPayAct for sku_id before closing.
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
import kotlinx.android.synthetic.main.dia_receive_order.*

/*
接收主播派单
 */
class ReceiveOrderDia : BaseLDialog<ReceiveOrderDia>(){
    companion object {
        private const val MESSAGE = "message"
        @JvmStatic
        fun newInstance(message: LiveIMMsgBean.Message) = ReceiveOrderDia().apply {
            // Keeping the message in the arguments Bundle lets it survive when Android recreates
            // the fragment.
            arguments = Bundle().also { IntentUtil.fillBundleArguments(it, arrayOf(MESSAGE to message)) }
        }
    }

    init {
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        setCancelableOutside()
    }


    override val layoutId: Int
        get() = R.layout.dia_receive_order

    override fun initView(view: View) {
        val message = arguments?.getSerializable(MESSAGE)!! as LiveIMMsgBean.Message

        // This dialog uses price, not current_price, and reports that same value to RecordBiz
        // below.
        tv_price.text = "¥${message.price}".zoomSmallFirst()
        tv_goods_name.text = message.product_name
        GlideUtil.load(this, message.picture, iv_goods)

        iv_close.setSingClick {
            dismiss()
        }
        tv_ok.setSingClick {
            RecordBiz.roomDialogClick("",
                "PlaySlideAct","直播间","主播向您发送了商品","主播派单弹窗",
                message.product_id,message.product_name,message.price)
            OrderPayAct.startAct(act, message.sku_id, "1")
            dismiss()
        }

    }
}
