/*
 * Shows a store coupon dialog in the live room. It reads the merchant and coupon from PlayLiveVM
 * and fills in the title, logo, amount, spending threshold and validity text. When the follow
 * button is clicked, it calls collectionStore for the anchor. Only after that request succeeds
 * does it run followLis, show a toast and dismiss.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.utils.load
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.showSuccessToast
import a.tlib.utils.glide.userCommonOptions
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.fans.viewModel.PlayLiveVM

class LiveCouponDia : BaseLDialog<LiveCouponDia>() {

    override val layoutId: Int = R.layout.dia_live_coupon

    /**
     * Optional callback that runs after the follow request succeeds and before the toast; when it
     * is null, nothing extra happens.
     */
    var followLis: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance() = LiveCouponDia()
    }

    init {
        setWidthPt(827f)
        setHeightPt(1031f)
        setBackgroundDrawableRes(R.drawable.live_coupon1)
        setBackgroundLight()
    }


    lateinit var vm: PlayLiveVM
    override fun initView(view: View) {
        // The ViewModel comes from vita with this dialog registered as a Multiple owner, so the
        // live data is read from PlayLiveVM rather than from arguments.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<PlayLiveVM>()
        val live = vm.liveData

        requireView().findViewById<RTextView>(R.id.tv_title).text =
            live.merchant.title + "的店铺专属"

        requireView().findViewById<ImageView>(R.id.iv_head).load(
            this,
            live.merchant.logo,
            userCommonOptions
        )

        // The coupon is force-unwrapped on three lines, so liveData.coupon must be non-null before
        // the dialog is shown. For example, at_least "100" renders as "满100可使用".
        requireView().findViewById<TextView>(R.id.tv_price).text = live.coupon!!.money
        requireView().findViewById<TextView>(R.id.tv_condition).text =
            "满" + live.coupon!!.at_least + "可使用"
        requireView().findViewById<TextView>(R.id.tv_time).text =
            "领取后" + live.coupon!!.fixed_term + "小时内有效"

        requireView().findViewById<View>(R.id.tv_follow).setSingClick {
            normalApi.collectionStore(vm.anchorID).bindMain(this).normalSub({
                followLis?.invoke()
                "优惠券领取成功!".showSuccessToast()
                dismiss()
            }, isShowLoading = true)
        }

    }
}
