/*
 * Declares a dialog sized 714 by 841 pt with no background drawable that shows the dia_store_ban2
 * layout without binding any data or listeners.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.annotation.SuppressLint
import android.view.View
import com.norralio.youbao.R

@SuppressLint("ValidFragment")
class StoreBanDia2 : BaseLDialog<StoreBanDia2>() {
    init {
        widthPt=714f
        heightPt=841f
        backgroundDrawableRes = 0
    }
    override val layoutId: Int
        get() = R.layout.dia_store_ban2

    override fun initView(view: View) {

    }
    companion object {
        @JvmStatic
        fun newInstance(): StoreBanDia2 {
            return StoreBanDia2()
        }
    }
}
