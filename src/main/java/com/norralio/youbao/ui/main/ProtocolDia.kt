/*
 * Message dialog that swaps in the protocol layout; WelcomeAct fills in its title, message and
 * buttons.
 */
package com.norralio.youbao.ui.main

import a.tlib.widget.dialog.commonDialog.MsgDialog

import androidx.fragment.app.FragmentManager

import com.norralio.youbao.R

@kotlinx.android.extensions.ContainerOptions(cache = kotlinx.android.extensions.CacheImplementation.NO_CACHE)
class ProtocolDia : MsgDialog() {
    override var layoutId = R.layout.dialog_protocol
        set(value) {
            field = value
        }

    companion object{
        fun init(fragmentManager: FragmentManager):ProtocolDia{
            val init = ProtocolDia()
            // The manager is kept on the dialog, so the later show() call takes no argument.
            init.setFragmentManager(fragmentManager)
            return init
        }
    }
}
