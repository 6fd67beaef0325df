/*
 * Binds lucky-bag money records into list rows showing a formatted creation time, the remark and a
 * credited amount. The delegate maps every position to type 1, so each row inflates
 * item_commission_data.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.DateUtil
import a.tlib.utils.getcolor

import android.widget.TextView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantLuckyBagMoneyBean

class StoreLuckyBagItemisedAdapter(data: MutableList<MerchantLuckyBagMoneyBean>) :
    BaseDelegateMultiAdapter<MerchantLuckyBagMoneyBean, BaseViewHolder>(data) {


    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MerchantLuckyBagMoneyBean>() {
            override fun getItemType(data: List<MerchantLuckyBagMoneyBean>, position: Int): Int {
                return 1
            }

        })
        getMultiTypeDelegate()?.let {
            it.addItemType(0, R.layout.item_lucky_bag_itemised_title)
            it.addItemType(1, R.layout.item_commission_data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MerchantLuckyBagMoneyBean) {
        // created_at is multiplied by 1000 before DateUtil formats it, so a stored value of 5 is
        // passed as 5000.
        holder.getView<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(item.created_at.times(1000))
        holder.getView<TextView>(R.id.tv_detail).text = item.remark
        val amount = holder.getView<TextView>(R.id.tv_amount)
        // Every amount is shown as a credit in the same color, e.g. red_money 8.5 becomes "+8.5元".
        amount.text = "+" +item.red_money + "元"
        amount.setTextColor(getcolor(R.color.color_e42d00))
    }
}
