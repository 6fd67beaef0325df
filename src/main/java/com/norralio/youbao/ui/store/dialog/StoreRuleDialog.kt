/*
 * Shows a store-rule popup built from the dialog_store_rule layout, with one close control wired
 * to dismiss it. The content slides in from below and back out, taking 200 ms each way.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class StoreRuleDialog(context: Context) : BasePopupWindow(context) {

    companion object {
        @JvmStatic
        fun instance(
            context: Context
        ): StoreRuleDialog {
            return StoreRuleDialog(context)
        }
    }

    /**
     * Set by onCreateContentView; the close handler in init is attached only while this is
     * non-null.
     */
    var view: View? = null

    init {
        view?.let {
            it.findViewById<TextView>(R.id.tv_close)?.apply {
                setSingClick {
                    dismiss()
                }
            }
        }
    }


    override fun onCreateContentView(): View {
        // Inflates the layout and stores it so that tv_close can be found through view.
        val view = createPopupById(R.layout.dialog_store_rule)
        this.view = view
        return view
    }


    override fun onCreateShowAnimation(): Animation {
        // A Y fraction going from 1f to 0f makes the content enter from one height of itself below
        // its final place.
        val show =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        show.setDuration(200)
        return show
    }


    override fun onCreateDismissAnimation(): Animation {
        // A Y fraction going from 0f to 1f makes the content leave by dropping one height of
        // itself.
        val dismiss =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
            )
        dismiss.setDuration(200)
        return dismiss
    }

}
