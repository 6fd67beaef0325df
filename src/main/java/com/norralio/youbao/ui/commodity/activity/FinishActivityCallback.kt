/*
 * Finishes the product detail activity whenever it is called, whatever dialog is passed in.
 */
package com.norralio.youbao.ui.commodity.activity

import android.content.DialogInterface

class FinishActivityCallback(
    private val activity: ProductDetailActivity
) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        activity.finish()
    }
}
