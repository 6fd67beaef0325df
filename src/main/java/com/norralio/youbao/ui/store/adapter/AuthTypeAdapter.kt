/*
 * Binds each category item's title into the single text view of an authentication category row;
 * the adapter keeps no other state and handles no clicks.
 */
package com.norralio.youbao.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantSortTreeBean

/**
 * 认证类目列表的一行：类目名称。
 */
class AuthTypeAdapter : BaseQuickAdapter<MerchantSortTreeBean, BaseViewHolder>(R.layout.item_auth_type) {

    override fun convert(holder: BaseViewHolder, item: MerchantSortTreeBean) {
        holder.setText(R.id.tv_title, item.title)
    }
}
