/*
 * Shows a dialog about a chat participant whose name comes in through newInstance, offering two
 * actions: mute or send orders. Tapping either row checks its own box and clears the other, so the
 * pair works as a single choice. The right button dismisses and then calls muteLis or
 * sendOrderLis, while the left button only dismisses.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ruffian.library.widget.RCheckBox
import com.norralio.youbao.R

class LiveChatClickDia : BaseLDialog<LiveChatClickDia>() {
    override val layoutId = R.layout.dia_live_chat_click


    /**
     * Callers set these before the confirm tap; a null listener makes that choice do nothing.
     */
    var muteLis: (() -> Unit)? = null
    var sendOrderLis: (() -> Unit)? = null

    companion object {
        private const val NAME = "name"

        @JvmStatic
        fun newInstance(name: String): LiveChatClickDia {
            val fragment = LiveChatClickDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(NAME to name))
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {
        // The name is read with arguments!!, so the dialog must be built through newInstance or
        // this line throws.
        view.findViewById<TextView>(R.id.tv_title).text = "请选择对【" + arguments!!.getString(NAME) + "】即将进行的操作："

        view.findViewById<View>(R.id.ll_silence).setSingClick {

            view.findViewById<RCheckBox>(R.id.cb_silence).isChecked = true
            view.findViewById<RCheckBox>(R.id.cb_send_orders).isChecked = false

        }

        view.findViewById<View>(R.id.ll_send_orders).setSingClick {

            view.findViewById<RCheckBox>(R.id.cb_send_orders).isChecked = true
            view.findViewById<RCheckBox>(R.id.cb_silence).isChecked = false
        }

        view.findViewById<View>(R.id.tv_left).setSingClick {
            dismiss()
        }

        view.findViewById<View>(R.id.tv_right).setSingClick {
            dismiss()

            // Only the silence box is tested, so when neither box is ticked the send-order
            // listener runs.
            if (view.findViewById<RCheckBox>(R.id.cb_silence).isChecked) {
                muteLis?.invoke()
            } else {
                sendOrderLis?.invoke()
            }
        }
    }
}
