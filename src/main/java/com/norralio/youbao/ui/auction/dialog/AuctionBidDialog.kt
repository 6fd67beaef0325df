/*
 * Shows a confirmation popup for placing a bid on an AuctionInfo. It works out the next bid amount
 * once, when the dialog is built, and shows the current and new prices. Tapping tv_sure passes the
 * new price to sureListener and then closes the popup; the cancel icon only closes it. Set the
 * listener through setSureBidListener before the user taps, otherwise the confirm tap only
 * dismisses.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.setSingClick
import a.tlib.utils.todouble
import a.tlib.utils.tofloat
import a.tlib.utils.toMoney
import a.tlib.utils.zoomSmallFirst

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionInfo

import razerdp.basepopup.BasePopupWindow

class AuctionBidDialog(context: Context,
                       auctionInfo: AuctionInfo) : BasePopupWindow(context) {
    var view: View? = null
    /**
     * The amount this bid offers; it is fixed when the dialog is built and passed unchanged to
     * sureListener.
     */
    var newPrice = 0f
    var sureListener: ((Float) -> Unit)? = null

    init {
        // Every view lookup here goes through view?., so none of these bindings or texts take
        // effect while view is null.
        view?.findViewById<TextView>(R.id.tv_sure)?.setSingClick {
            sureListener?.invoke(newPrice)
            dismiss()
        }
        view?.findViewById<ImageView>(R.id.iv_cancel)?.setSingClick {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_current_price)?.text = "￥${auctionInfo.current_price}"

        // First bid starts at the start price, later bids add the increment to the current price
        newPrice = if (auctionInfo.current_price.todouble() == auctionInfo.start_price.todouble() && auctionInfo.start_price.todouble() > 0
                && auctionInfo.bid_count == 0) {
            // Example: current 100, start 100 and no bids gives 100. Current 120 with bid_price 10
            // takes the else branch and gives 130. A start price of 0 or less always takes the
            // else branch.
            auctionInfo.start_price.toMoney().tofloat()
        } else {
            auctionInfo.current_price.toMoney().tofloat() + auctionInfo.bid_price.toMoney().tofloat()
        }

        view?.findViewById<TextView>(R.id.tv_new_price)?.text = "￥$newPrice".zoomSmallFirst()
    }

    /**
     * Replaces any listener set earlier, so only the latest one receives the price.
     */
    fun setSureBidListener(listener: (price: Float)->Unit) {
        sureListener = listener
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, auctionInfo: AuctionInfo): AuctionBidDialog = AuctionBidDialog(context, auctionInfo)
    }

    override fun onCreateContentView(): View {
        // Keeps the inflated root in view, the field that every lookup in this class reads.
        view = createPopupById(R.layout.dialog_auction_bid)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides the content up from one full height of itself below into its resting place, over
        // 200 ms.
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        an.duration = 200
        return an
    }

    override fun onCreateDismissAnimation(): Animation {
        // The reverse of the show animation: moves the content down by its own height over 200 ms.
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        an.duration = 200
        return an
    }
}
