package com.norralio.youbao.ui.message.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringArgument
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.widget.TRecyclerView
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.OrderListWithIMBean
import com.norralio.youbao.biz.OrderBiz

class OrderListDia : BaseLDialog<OrderListDia>() {
    companion object {
        private val ID = "id"
        fun newInstance(id: String = ""): OrderListDia {
            val dia = OrderListDia()
            dia.arguments = Bundle().apply {
                IntentUtil.fillBundleArguments(
                    this,
                    arrayOf(
                        ID to id
                    )
                )
            }
            return dia
        }
    }

    init {
        setBottomStyle()
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        heightScale = 0.6f
    }

    override val layoutId = R.layout.dia_order_list

    lateinit var rv: TRecyclerView
    lateinit var close: ImageView

    val adapter = GoodsAdapter()

    inner class GoodsAdapter :
        BaseQuickAdapter<OrderListWithIMBean, BaseViewHolder>(R.layout.item_im_order) {
        override fun convert(holder: BaseViewHolder, item: OrderListWithIMBean) {
            GlideUtil.load(
                context,
                item.product_picture,
                holder.getView(R.id.iv_goods_pic),
                getGoodsCommonOptions()
            )
            holder.setText(R.id.tv_order_num, "订单编号：" + item.order_sn)
            holder.setText(R.id.tv_goods_title, item.product_name)
            holder.setText(R.id.tv_price, "￥" + item.product_money)
            holder.setText(R.id.tv_time, item.created_at)

            var orderState = item.order_status
            // Refund statuses 0 and -2 are left to order_status; any other value is shifted by 11
            // into the shared state table, e.g. refund_status 13 gives 2.
            if (item.refund_status != 0 && item.refund_status != -2) {
                orderState = item.refund_status - 11
            } else {
                orderState = item.order_status
            }
            holder.setText(R.id.tv_order_status, OrderBiz.getCustomerOrderStateList(orderState))

        }

    }

    override fun initView(view: View) {
        view.apply {
            rv = findViewById(R.id.rv)
            close = findViewById(R.id.iv_close)
            // The qualifier picks the dialog's context, because a bare context inside view.apply
            // would be the View's.
            rv.layoutManager = LinearLayoutManager(this@OrderListDia.context)
            rv.adapter = adapter
            // The order request runs only when an id argument is present; otherwise the list stays
            // empty.
            getStringArgument(ID)?.let { id ->
                getNormalApi().getOrderListWithIm(id)
                    .bindMain(this@OrderListDia).normalSub { res ->
                        adapter.setList(res.data)
                    }
            }

            // The listener runs before dismiss so the chosen item reaches the caller; with no
            // listener set, a tap only closes the dialog.
            adapter.setOnItemClickListener { adapter, view, position ->
                confirm?.invoke(adapter.getItem(position) as OrderListWithIMBean)
                dismiss()
            }
            close.setSingClick {
                dismiss()
            }
        }
    }

    private var confirm: ((OrderListWithIMBean) -> Unit)? = null

    fun setConfirm(confirm: (OrderListWithIMBean) -> Unit) {
        this.confirm = confirm
    }
}
