/*
 * A popup for one message with three choices: delete or report, copy, and dismiss.
 * onCreateContentView creates its content view, and init looks up the three buttons from the view
 * field. The caller supplies the delete or report action through setOnDo.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.AppUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick

import android.content.Context
import android.view.View
import android.widget.TextView

import com.norralio.youbao.R

import razerdp.basepopup.BasePopupWindow

class DeleteAndCopyMessageDialog(context: Context, msgId: Int, content: String, isSelf: Boolean) : BasePopupWindow(context) {
    var tv_del: TextView? = null
    var tv_dcopy: TextView? = null
    var tv_dismiss: TextView? = null
    var view: View? = null

    private var onDo: (() -> Unit)? = null

    fun getOnDo(): (() -> Unit)? = onDo
    fun setOnDo(onDo: (() -> Unit)?) {
        this.onDo = onDo
    }

    init {
        this.tv_del = view?.findViewById(R.id.tv_del_copy)
        this.tv_dcopy = view?.findViewById(R.id.tv_dcopy)
        this.tv_dismiss = view?.findViewById(R.id.tv_dismiss)
        // Your own messages get the delete label and others get report, but both run the same
        // onDo.
        if (isSelf) {
            tv_del?.text = "删除"
        } else {
            tv_del?.text = "举报"
        }
        // onDo is read at click time, so it can be set after construction. This button does not
        // close the popup.
        tv_del?.setSingClick {
            onDo?.invoke()
        }
        tv_dcopy?.setSingClick {
            // Copies the full content that was passed in, shows a confirmation toast, then closes.
            AppUtil.setCopy(content)
            ToastUtil.normal("复制成功")
            dismiss()
        }
        tv_dismiss?.setSingClick {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        // Keeps the created view in the view field, which the button lookups in init read.
        view = createPopupById(R.layout.dialog_delete_and_copy_message)
        return view!!
    }

    companion object {
        @JvmStatic
        fun instance(
            context: Context,
            msgId: Int,
            content: String,
            isSelf: Boolean
        ): DeleteAndCopyMessageDialog {
            return DeleteAndCopyMessageDialog(context, msgId, content, isSelf)
        }
    }
}
