/*
 * When invoked, closes the given message popup window and does nothing else.
 */
package com.norralio.youbao.ui.order.activity

import com.norralio.youbao.widget.MsgPupopWindow

internal class DismissWindowAction(private val window: MsgPupopWindow) : () -> Unit {
    override fun invoke() {
        window.dismiss()
    }
}
