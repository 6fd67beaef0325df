/*
 * Bottom sheet popup that lets the user pick one refund reason out of five rows and passes the
 * chosen text to a callback. Each row click clears every label through resetState, selects its own
 * label and stores that row's text in textContent. The finish button hands textContent to listener
 * and dismisses. All view lookups go through view, which onCreateContentView fills. The show and
 * dismiss animations slide the content in from below and back out over 200 ms.
 */
package com.norralio.youbao.ui.order.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class RefundReasonDialog(context: Context) :BasePopupWindow(context){

    /**
     * Inflated layout stored by onCreateContentView; every lookup uses ?. so it does nothing while
     * this is null.
     */
    var view:View?=null
    /**
     * Stays null until selectFinishListener is called; the finish handler invokes it with ?., so
     * finishing without one only dismisses.
     */
    var listener:((reason:String)->Unit?)?=null
    /**
     * Starts equal to the no-goods row's text, matching the label selected first in init, so
     * finishing without tapping a row reports that reason.
     */
    var textContent = "商品无货"

    companion object {
        @JvmStatic
        fun instance(context: Context): RefundReasonDialog{
            return RefundReasonDialog(context)
        }
    }

    /**
     * Deselects all five labels so that, after a row handler selects its own label, only one
     * remains selected.
     */
    private fun resetState(){
        view?.findViewById<TextView>(R.id.tv_no_goods)?.isSelected = false
        view?.findViewById<TextView>(R.id.tv_order_error)?.isSelected = false
        view?.findViewById<TextView>(R.id.tv_not_buy)?.isSelected = false
        view?.findViewById<TextView>(R.id.tv_double)?.isSelected = false
        view?.findViewById<TextView>(R.id.tv_other)?.isSelected = false
    }

    fun selectFinishListener(l:(reason:String)->Unit){
        listener = l
    }

    init {
        view?.findViewById<TextView>(R.id.tv_no_goods)?.isSelected = true
        view?.findViewById<LinearLayout>(R.id.ll_no_goods)?.setSingClick{
            resetState()
            view?.findViewById<TextView>(R.id.tv_no_goods)?.isSelected = true
            textContent = "商品无货"
        }
        view?.findViewById<LinearLayout>(R.id.ll_order_error)?.setSingClick{
            resetState()
            view?.findViewById<TextView>(R.id.tv_order_error)?.isSelected = true
            textContent = "订单信息错误"
        }
        view?.findViewById<LinearLayout>(R.id.ll_not_buy)?.setSingClick{
            resetState()
            view?.findViewById<TextView>(R.id.tv_not_buy)?.isSelected = true
            textContent = "不想买了"
        }
        view?.findViewById<LinearLayout>(R.id.ll_double)?.setSingClick{
            resetState()
            view?.findViewById<TextView>(R.id.tv_double)?.isSelected = true
            textContent = "重复购买"
        }
        view?.findViewById<LinearLayout>(R.id.ll_other)?.setSingClick{
            resetState()
            view?.findViewById<TextView>(R.id.tv_other)?.isSelected = true
            textContent = "其他原因"
        }
        // Reports the reason before dismissing, so the callback runs while the popup is still
        // showing.
        view?.findViewById<TextView>(R.id.iv_finish)?.setSingClick {
            listener?.invoke(textContent)
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        // Kept in a field so that init and resetState can find the child views.
        view = createPopupById(R.layout.dialog_refund_reason)
        return view!!
    }

    /**
     * 创建默认弹出动画
     */
    protected override fun onCreateShowAnimation(): Animation {
        // Y goes from 1f to 0f of the content's own height: a 400 px sheet starts 400 px lower and
        // ends in place.
        val a = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f
            , Animation.RELATIVE_TO_SELF, 0f
            , Animation.RELATIVE_TO_SELF, 1f
            , Animation.RELATIVE_TO_SELF, 0f
        )
        a.duration = 200
        return a
    }

    /**
     * 创建默认消失动画
     */
    protected override fun onCreateDismissAnimation(): Animation {
        // The reverse of the show animation: Y goes from 0f to 1f, moving the content down by its
        // full height.
        val a = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f
            , Animation.RELATIVE_TO_SELF, 0f
            , Animation.RELATIVE_TO_SELF, 0f
            , Animation.RELATIVE_TO_SELF, 1f
        )
        a.duration = 200
        return a
    }
}
