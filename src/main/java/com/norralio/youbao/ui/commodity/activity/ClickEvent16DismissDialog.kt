/*
 * Completion callback that closes the delete/copy dialog given to its constructor.
 */
package com.norralio.youbao.ui.commodity.activity

import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

internal class ClickEvent16DismissDialog(
    private val dialog: DeleteAndCopyMessageDialog,
) : (() -> Unit) {
    override fun invoke() {
        dialog.dismiss()
    }
}
