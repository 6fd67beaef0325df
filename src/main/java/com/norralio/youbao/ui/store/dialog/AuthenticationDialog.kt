/*
 * Shows a popup on a transparent background whose confirm button runs the callback given to
 * setListener.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick

import android.content.Context
import android.view.View
import android.widget.TextView

import com.norralio.youbao.R

import razerdp.basepopup.BasePopupWindow

/**
 * 认证弹框
 */
class AuthenticationDialog(context: Context) : BasePopupWindow(context) {
    var view: View? = null
    private var listener: (() -> Unit)? = null
    fun setListener(l: () -> Unit) { listener = l }

    init {
        this.setBackgroundColor(getcolor(R.color.transparent))

        // The id comes from the library's R class. A tap only invokes the callback and does not
        // dismiss the popup. The handler is attached only if view is already set when init runs.
        view?.findViewById<TextView>(a.tlib.R.id.tv_confirm)?.setSingClick {
            listener?.invoke()
        }
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_authentication)
        return view!!
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): AuthenticationDialog {
            return AuthenticationDialog(context)
        }
    }
}
