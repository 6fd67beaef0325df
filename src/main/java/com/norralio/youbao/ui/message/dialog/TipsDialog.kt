/*
 * Popup built from dialog_tips whose confirm text, when tapped, calls the listener callback.
 */
package com.norralio.youbao.ui.message.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

/**
 * 提示
 */
class TipsDialog(context: Context) : BasePopupWindow(context) {
    companion object {
        @JvmStatic
        fun newInstance(context: Context): TipsDialog {
            return TipsDialog(context)
        }
    }


    var view: View? = null
    var listener: (() -> Unit)? = null

    /**
     * The inflated view is also stored in view, where init looks up tv_confirm.
     */
    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_tips)
        return view!!
    }

    /**
     * The click is wired only if view is already non-null when this block runs. listener is read
     * at click time, so it can be assigned after construction.
     */
    init {
        view?.apply {
            findViewById<TextView>(R.id.tv_confirm)?.apply {
                setSingClick {
                    listener?.invoke()
                }
            }

        }
    }


}
