/*
 * Click handler that ignores the clicked view and returns Unit.
 */
package com.norralio.youbao.ui.order.activity

import android.view.View

internal object NoopViewClickAction : (View) -> Unit {
    override fun invoke(it: View) = Unit
}
