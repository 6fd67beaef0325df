/*
 * Shows a password entry popup that reads characters from a PasswordEditView. Once at least six
 * are typed, commit passes them to the callback from setCommitListener. A non-empty btn switches
 * the button label and title to the withdrawal wording; null or empty keeps the layout's own text.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.widget.PasswordEditView

import razerdp.basepopup.BasePopupWindow

/**
 *  :  提现密码弹窗
 */
class PasswordDialog(context: Context, btn: String? = null) : BasePopupWindow(context) {
    var view: View? = null
    private var listener: ((pwd: String) -> Unit)? = null
    /**
     * Holds the latest non-empty text from the watcher; the commit handler checks only this value,
     * not the field itself.
     */
    private var password = ""


    //设置提交监听
    fun setCommitListener(listener: ((pwd: String) -> Unit)?) {
        this.listener = listener
    }

    override fun onCreateContentView(): View {
        view =
                createPopupById(R.layout.dia_password)
        return view!!
    }

    init {
        // Like the other lookups in init, this attaches only if view was already assigned by
        // onCreateContentView.
        view?.findViewById<PasswordEditView>(R.id.et_password)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 0) {
                    password = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        view?.findViewById<TextView>(R.id.btn_commit)?.setSingClick {
            // With fewer than six characters, such as four, a hint is shown and the popup stays
            // open. Otherwise the callback gets the password and the popup closes.
            if (password.length < 6) {
                ToastUtil.normal("请输入6位密码")
            } else {
                listener?.invoke(password)
                dismiss()
            }
        }

        // 传入按钮文字时显示为提现密码弹窗
        if (!btn.isNullOrEmpty()) {
            view?.findViewById<RTextView>(R.id.btn_commit)?.text = btn
            view?.findViewById<TextView>(R.id.tv_title)?.text = "请输入提现密码"
        }
    }

    companion object {
        @JvmStatic
        fun instance(
                context: Context,
                btn: String? = null
        ): PasswordDialog {
            return PasswordDialog(context, btn)
        }
    }
}
