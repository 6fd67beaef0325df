/*
 * Shows the bid rules popup, inflated from dialog_auction_bid_rule, which slides up from the
 * bottom when shown and back down when closed. Tapping tv_sure dismisses it. Callers get one
 * through instance and show it like any BasePopupWindow.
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

class AuctionBidRuleDialog(context: Context) : BasePopupWindow(context) {
    var view: View? = null

    init {
        // The lookup goes through view?., so the tap binding is made only when view is already
        // set.
        view?.findViewById<TextView>(R.id.tv_sure)?.setSingClick {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun instance(context: Context): AuctionBidRuleDialog = AuctionBidRuleDialog(context)
    }

    override fun onCreateContentView(): View {
        // Keeps the inflated root in view, the field the init block reads.
        view = createPopupById(R.layout.dialog_auction_bid_rule)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Starts one full height of itself below its position and ends in place, over 200 ms.
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        an.duration = 200
        return an
    }

    override fun onCreateDismissAnimation(): Animation {
        // Moves the content down by its own height over 200 ms, the reverse of the show animation.
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        an.duration = 200
        return an
    }
}
