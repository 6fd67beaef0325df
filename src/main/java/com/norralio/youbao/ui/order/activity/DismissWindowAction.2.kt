/*
 * No-argument action that dismisses the MsgPupopWindow it was built with.
 */
package com.norralio.youbao.ui.order.activity

import com.norralio.youbao.widget.MsgPupopWindow

private class DismissWindowAction(val thisApply: MsgPupopWindow) : () -> Unit {
    override fun invoke() {
        thisApply.dismiss()
    }
}
