/*
 * Builds a dialog from the auction-success layout whose only behavior is closing itself when the
 * close icon or the background view is clicked.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import com.norralio.youbao.R

class AutcionSuccessDia : BaseLDialog<AutcionSuccessDia>(){


    companion object {
        @JvmStatic
        fun newInstance() = AutcionSuccessDia()
    }


    override val layoutId: Int = R.layout.dia_auction_success

    init {
        setBottomStyle()
        setBackgroundDrawableRes(0)
    }


    override fun initView(view: View) {
        // Both views share one click handler, so tapping either one dismisses the dialog.
        setSingClick(
            requireView().findViewById<View>(R.id.iv_close),
            requireView().findViewById<View>(R.id.view_background)
        ) {
            dismiss()
        }

    }

}
