/*
 * Popup that asks the user to confirm closing the live room; onCreateContentView inflates
 * dialog_close_auction_live and keeps the result in view. The init block reaches the close and
 * confirm text views only through safe calls on view. It wires close to dismiss, and confirm to
 * dismiss followed by the listener stored through setOKListener.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class LiveCloseDialog(context: Context) :
    BasePopupWindow(context) {
    companion object {
        @JvmStatic
        fun instance(context: Context): LiveCloseDialog {
            return LiveCloseDialog(context)
        }
    }

    private var listener: (() -> Unit)? = null
    var view: View? = null

    init {
        view?.findViewById<TextView>(R.id.mTvClose)?.apply {
            setSingClick {
                dismiss()
            }
        }
        view?.findViewById<TextView>(R.id.mTvCloseOK)?.apply {
            setSingClick {
                dismiss()
                listener?.invoke()
            }
        }

    }

    fun setOKListener(l: () -> Unit) {
        listener = l
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_close_auction_live)
        return view!!
    }
}
