/*
 * Closes the purchase dialog and creates an order for the product's first SKU, passing the chosen
 * Int and optional String through unchanged.
 */
package com.norralio.youbao.ui.commodity.activity

import com.norralio.youbao.biz.OrderBiz
import com.norralio.youbao.ui.commodity.dialog.BuyGoodsDialog

class BuyGoodsSelectCallback(
    private val dialog: BuyGoodsDialog,
    private val activity: ProductDetailActivity
) : (Int, String?) -> Unit {
    override fun invoke(p1: Int, p2: String?) {
        dialog.dismiss()
        val act = dialog.act
        val skuId = dialog.productData?.sku?.get(0)?.id

        OrderBiz.createOrderStartAct(
            act, skuId!!, p1, activity.productDetailInfo?.is_gift_bag == 1, p2
        )
    }
}
