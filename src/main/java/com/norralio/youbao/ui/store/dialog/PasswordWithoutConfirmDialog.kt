/*
 * Shows a payment password popup whose content view is inflated in onCreateContentView and kept in
 * view; the init block then finds the amount label, the password field and the close button
 * through that reference. Typing in the password field drives submission: once six characters are
 * entered, the registered commit listener receives them and the popup closes.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.widget.PasswordEditView
import razerdp.basepopup.BasePopupWindow

/**
 * 密码输入（无二次确认）
 */
class PasswordWithoutConfirmDialog(context: Context, money: String? = null) : BasePopupWindow(context) {

    private var listener: ((String) -> Unit)? = null
    var view: View? = null

    init {
        val title = view?.findViewById<TextView>(R.id.tv_password_money)
        title?.text = "￥$money".zoomSmallFirst()
        view?.findViewById<PasswordEditView>(R.id.pet_password)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // a complete 6-digit password is only submitted when an amount was given
                if (s.toString().length == 6 && !money.isNullOrEmpty()) {
                    // The listener is optional; with none set, a full password still dismisses the
                    // popup without reporting it anywhere.
                    listener?.let { it(s.toString()) }
                    dismiss()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val rlClose = view?.findViewById<RelativeLayout>(R.id.rl_close)
        rlClose?.setSingClick {
            dismiss()
        }

    }

    /**
     * Must be set before the sixth character is typed, because the watcher reads the listener only
     * at that moment.
     */
    fun setCommitListener(l: ((String) -> Unit)?) {
        this.listener = l
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dia_password_without_confirm)
        return view!!
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, money: String? = null): PasswordWithoutConfirmDialog = PasswordWithoutConfirmDialog(context, money)
    }
}
