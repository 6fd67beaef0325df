/*
 * Dialog with two goods actions: the next-goods button runs clickNext and the current-goods button
 * runs clickChange, and each then dismisses the dialog. The close icon only dismisses.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import com.norralio.youbao.R

/**
 * 直播间 选择商品
 *
 */
class LiveGoodsChangeDia : BaseLDialog<LiveGoodsChangeDia>() {
    override val layoutId: Int
    var clickNext: (() -> Unit)? = null
    var clickChange: (() -> Unit)? = null

    override fun initView(view: View) {
        view.findViewById<View>(R.id.tv_next_goods).setSingClick {
            clickNext?.invoke()
            dismiss()
        }
        view.findViewById<View>(R.id.tv_now_goods).setSingClick {
            clickChange?.invoke()
            dismiss()
        }
        view.findViewById<View>(R.id.iv_close).setSingClick {
            dismiss()
        }

    }

    companion object {

        @JvmStatic
        fun newInstance(): LiveGoodsChangeDia {
            return LiveGoodsChangeDia()
        }
    }

    /**
     * The layout id is set here rather than at its declaration. Background resource 0 is handed to
     * the base dialog when the object is constructed, which comes before initView runs.
     */
    init {
        setBackgroundDrawableRes(0)
        layoutId = R.layout.dia_live_goods_change

    }

}
