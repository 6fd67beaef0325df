/*
 * Takes a string id and does nothing, since its invoke body is empty.
 */
package com.norralio.youbao.ui.auction.activity

internal object AuctionDetailClickEventTwo : (String) -> Unit {

    override fun invoke(id: String) {

    }
}
