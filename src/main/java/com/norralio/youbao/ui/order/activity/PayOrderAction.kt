/*
 * Action that pays the activity's current order by passing its orderId to payOrder.
 */
package com.norralio.youbao.ui.order.activity

private class PayOrderAction(val orderPayAct: OrderPayAct) : () -> Unit {
    override fun invoke() {
        orderPayAct.payOrder(orderPayAct.orderId)
    }
}
