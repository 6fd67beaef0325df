/*
 * A top-anchored popup for a draft's "more" menu, with post and delete entries. The caller assigns
 * their handlers to postLis and delLis.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.view.Gravity
import android.view.View

import com.norralio.youbao.R

/**
 * 草稿箱点击更多
 */
class DraftMoreDia : BaseLDialog<DraftMoreDia>() {

    override val layoutId: Int = R.layout.dia_draft_more

    var postLis:((View) -> Unit)? = null
    var delLis:((View) -> Unit)? = null


    init {
        setGravity(Gravity.TOP)
        setBackgroundLight()
        setBackgroundDrawableRes(0)
    }

    override fun initView(view: View) {

        // A tap anywhere on the root view closes the popup.
        view.setSingClick {
            dismiss()
        }

        // Both listeners must be set before initView runs, because a null one makes the !! throw.
        requireView().findViewById<View>(R.id.tv_post).setSingClick(postLis!!)
        requireView().findViewById<View>(R.id.tv_del).setSingClick(delLis!!)

    }

    companion object{
        @JvmStatic
        fun newInstance(): DraftMoreDia = DraftMoreDia()
    }
}
