/*
 * Two-button prompt: cancel only closes it, while OK starts HomeIntroducedAct from the host and
 * then closes.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.app.Activity
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.ui.mine.activity.HomeIntroducedAct
import kotlinx.android.synthetic.main.dia_remind_edit_store.*

class RemindEditStoreDia : BaseLDialog<RemindEditStoreDia>() {

    override val layoutId: Int get() {
        return R.layout.dia_remind_edit_store
    }

    init {
        setWidthPt(714f)
        setHeightPt(867f)
    }

    override fun initView(view: View) {
        tv_cancel.setSingClick {
            dismiss()
        }
        tv_ok.setSingClick {
            // getAct() is cast to Activity, so the dialog must be shown from an Activity host, or
            // this cast throws.
            HomeIntroducedAct.start(getAct() as Activity)
            dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): RemindEditStoreDia {
            return RemindEditStoreDia()
        }
    }

}
