/*
 * Shows a fixed-width dialog that asks the user to confirm receipt of an order, with the goods
 * image loaded from the dialog's arguments. newInstance stores the order id, goods id and image in
 * the argument bundle, and initView reads them back, so the dialog has to be built through
 * newInstance. The left button only dismisses. The right button calls the confirm-order API, and
 * only on success does it show a toast, open the comment screen for the goods, run the optional
 * callback from setOkLis and dismiss.
 */
package com.norralio.youbao.ui.order.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringArgument
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.load
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.order.activity.OrderCommentAct

class ConfirmReceiptDia: BaseLDialog<ConfirmReceiptDia>() {

    companion object{
        @JvmStatic
        fun newInstance(orderid: String,img: String,goodsid: String) : ConfirmReceiptDia {
            val dia = ConfirmReceiptDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf(
                ORDERID to orderid,
                IMG to img,
                GOODSID to goodsid
            ))
            dia.arguments = bundle
            return dia
        }
        private const val ORDERID = "orderid"
        private const val GOODSID = "goodsid"
        private const val IMG = "Img"
    }
    init {
        widthPt = 850f
    }

    override val layoutId: Int = R.layout.dia_confirm_receipt

    /**
     * Runs after a successful confirmation and before dismiss; when it is null, nothing extra
     * happens.
     */
    private var okLis: (()-> Unit)? = null
    fun setOkLis(lis: () -> Unit) { okLis = lis }

    override fun initView(view: View) {
        var orderid = getStringArgument(ORDERID)
        var goodsid = getStringArgument(GOODSID)
        var image = getStringArgument(IMG)
        this.view?.findViewById<ImageView>(R.id.iv_goods).load(this,image,goodsCommonOptions)

        requireView().findViewById<View>(R.id.tv_left).setSingClick {
            dismiss()
        }
        requireView().findViewById<View>(R.id.tv_right).setSingClick {
            // dismiss sits only inside the success lambda, so a failed request leaves the dialog
            // open for another try.
            normalApi.confirmOrder(orderid).bindMain(act)
                .normalSub({
                    ToastUtil.normal("已成功收获！正在前往评价商品")
                    OrderCommentAct.start(act,goodsid)
                    okLis?.invoke()
                    dismiss()
                }, context = context)
        }
    }

}
