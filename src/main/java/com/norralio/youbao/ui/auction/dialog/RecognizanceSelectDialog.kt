/*
 * Shows a two-button popup that slides in from the bottom, with one button to pay and one to
 * cancel. Each button runs its optional listener and then dismisses, so a caller only needs to
 * register callbacks through the two setters.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class RecognizanceSelectDialog(context: Context) : BasePopupWindow(context) {
    var view: View? = null

    /**
     * This is optional; when it is unset, the pay button only dismisses.
     */
    var payListener: (() -> Unit)? = null

    var cancelListener: (() -> Unit)? = null

    /**
     * Listeners are read at click time, so they can be registered after construction, as long as
     * it happens before a tap.
     */
    fun setRecognizancePayListener(listener: (() -> Unit)) {
        this.payListener = listener
    }

    fun setCancelPayListener(listener: (() -> Unit)) {
        this.cancelListener = listener
    }

    init {
        // The callback runs before dismiss is called, on both buttons.
        view?.findViewById<TextView>(R.id.tv_pay)?.apply {
            setSingClick {
                payListener?.invoke()
                dismiss()
            }
        }

        view?.findViewById<TextView>(R.id.tv_cancel)?.apply {
            setSingClick {
                cancelListener?.invoke()
                dismiss()
            }
        }
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_recognizance_select)
        return view!!
    }

    //入场动画
    override fun onCreateShowAnimation(): Animation? {
        // The content rises from one own height below into place over 200 ms.
        val hiddenAction: Animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        hiddenAction.duration = 200L
        return hiddenAction
    }

    //出场动画
    override fun onCreateDismissAnimation(): Animation? {
        // The content slides back down by its own height over 200 ms.
        val hiddenAction: Animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
        hiddenAction.duration = 200L
        return hiddenAction
    }

    companion object {
        @JvmStatic
        fun instance(context: Context): RecognizanceSelectDialog {
            return RecognizanceSelectDialog(context)
        }
    }
}
