/*
 * Binds deposit ledger entries into rows of creation time, remark and a signed amount. Every
 * position is mapped to type 1, so each row uses item_commission_data.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.DateUtil
import a.tlib.utils.getcolor

import android.widget.TextView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.RecognizanceItemisedBean

/**
 *  保证金收支明细
 */
class StoreRecognizanceItemisedAdapter(data: MutableList<RecognizanceItemisedBean>) :
    BaseDelegateMultiAdapter<RecognizanceItemisedBean, BaseViewHolder>(data) {


    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<RecognizanceItemisedBean>() {
            override fun getItemType(data: List<RecognizanceItemisedBean>, position: Int): Int {
                return 1
            }

        })
        getMultiTypeDelegate()?.let {
            it.addItemType(0, R.layout.item_itemised_title)
            it.addItemType(1, R.layout.item_commission_data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecognizanceItemisedBean) {
        // created_at is scaled by 1000 before DateUtil formats it, e.g. 7 becomes 7000.
        holder.getView<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(item.created_at.times(1000))
        holder.getView<TextView>(R.id.tv_detail).text = item.remark
        val amount = holder.getView<TextView>(R.id.tv_amount)
        // type 1 shows a plus sign in c_666. Any other type shows a minus sign in color_e42d00, so
        // type 2 with total_fee 50 reads "-50". Both branches set the color because the holder is
        // reused across rows.
        if (item.type == 1) {
            amount.text = "+" + item.total_fee
            amount.setTextColor(getcolor(R.color.c_666))
        } else {
            amount.text = "-" + item.total_fee
            amount.setTextColor(getcolor(R.color.color_e42d00))
        }
    }
}
