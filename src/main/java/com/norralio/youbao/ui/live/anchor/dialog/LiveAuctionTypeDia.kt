/*
 * Shows a bottom sheet with two linked wheels for picking an auction type. The first wheel lists
 * the top-level AuctionTypeBean entries passed in through newInstance, and the second wheel lists
 * the child entries of whichever top-level entry is selected. Confirm hands the selected child to
 * lis and then closes the dialog. The list has to arrive through the arguments Bundle before
 * initView runs, and lis has to be set before confirm is pressed for the choice to go anywhere.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuctionTypeBean

class LiveAuctionTypeDia : BaseLDialog<LiveAuctionTypeDia>() {
    init {
        setWidthScale(1f)
        setBackgroundDrawableRes(R.drawable.dialog_bg_bottom_white)
        setGravity(Gravity.BOTTOM)
    }
    override var layoutId: Int = R.layout.dia_live_auction_type_select
    /**
     * Receives the chosen child entry; when it is null, confirm still closes the dialog without
     * reporting anything.
     */
    var lis:((AuctionTypeBean)->Unit)?=null
    companion object{
        val TYPELIST="typeList"
        @JvmStatic
        fun newInstance(typeList: MutableList<AuctionTypeBean>) = LiveAuctionTypeDia().apply {
            arguments = Bundle().also {
                IntentUtil.fillBundleArguments(it, arrayOf<Pair<String, Any?>>(TYPELIST to typeList))
            }
        }
    }
    class LiveTypeWheelAdapter(val items: MutableList<AuctionTypeBean>) : ArrayWheelAdapter<AuctionTypeBean>(items) {
        /**
         * An index outside the list yields an empty label instead of throwing, so the wheel can
         * ask for any position safely.
         */
        override fun getItem(index: Int): String {
            return if (index in items.indices) {
                items[index].title
            } else ""
        }
    }

    class LiveTypeWheelAdapter2(val items: MutableList<AuctionTypeBean>) : ArrayWheelAdapter<AuctionTypeBean>(items) {
        override fun getItem(index: Int): String {
            return if (index in items.indices) {
                items[index].title
            } else ""
        }
    }
    override fun initView(view: View) {
        // Works only on instances built by newInstance: arguments!! throws if the Bundle is
        // absent, and the value is cast back from Serializable.
        val typeList=arguments!!.getSerializable(TYPELIST)as MutableList<AuctionTypeBean>
        requireView().findViewById<WheelView>(R.id.wheelview_type).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.wheelview_type2).setCyclic(false)

        requireView().findViewById<WheelView>(R.id.wheelview_type).adapter =
            LiveTypeWheelAdapter(typeList)
        // Fills the second wheel from the first entry, so typeList must contain at least one item.
        requireView().findViewById<WheelView>(R.id.wheelview_type2).adapter =
            LiveTypeWheelAdapter2(typeList[0].child)
        // Reload the second wheel with the children of the selected first-level type
        requireView().findViewById<WheelView>(R.id.wheelview_type).setOnItemSelectedListener { index->
            try {
                requireView().findViewById<WheelView>(R.id.wheelview_type2).adapter =
                    LiveTypeWheelAdapter2(typeList[index].child)
                // Resets the selection to the top because the old position may be past the end of
                // the new, shorter child list.
                requireView().findViewById<WheelView>(R.id.wheelview_type2).currentItem=0
            }catch (_:Exception){}

        }
        requireView().findViewById<View>(R.id.tv_finish).setSingClick {
            dismiss()
        }
        requireView().findViewById<View>(R.id.tv_confirm).setSingClick {
            try {
                // Indexes the child of the first wheel's entry with the second wheel's position.
                // Any exception, such as from an empty child list, is swallowed, and the dialog
                // then stays open.
                lis?.let { it(typeList[requireView().findViewById<WheelView>(R.id.wheelview_type).currentItem].child[requireView().findViewById<WheelView>(R.id.wheelview_type2).currentItem]) }
                dismiss()
            }catch (_:Exception){}
        }
    }
}
