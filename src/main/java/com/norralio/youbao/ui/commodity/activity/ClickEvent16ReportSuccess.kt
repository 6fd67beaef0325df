/*
 * Success handler for the report request: it shows a success toast and then closes the dialog,
 * without reading the response.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.ResWrapper
import com.norralio.youbao.ui.auction.dialog.DeleteAndCopyMessageDialog

internal class ClickEvent16ReportSuccess(
    private val dialog: DeleteAndCopyMessageDialog,
) : ((ResWrapper<Any>) -> Unit) {
    override fun invoke(it: ResWrapper<Any>) {
        ToastUtil.success("举报成功")
        dialog.dismiss()
    }
}
