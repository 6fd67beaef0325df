/*
 * A second string callback that ignores whatever string it receives.
 */
package com.norralio.youbao.ui.commodity.activity

internal object ClickEvent14StringIgnorerTwo : ((String) -> Unit) {
    override fun invoke(p1: String) {
    }
}
