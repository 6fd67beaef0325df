/*
 * Adapter for HomeTrendListBean items using item_store_trend_product; convert binds nothing, so
 * rows keep the layout's own content.
 */
package com.norralio.youbao.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.HomeTrendListBean

class StoreTrendProductAdapter : BaseQuickAdapter<HomeTrendListBean, BaseViewHolder>(R.layout.item_store_trend_product) {

    override fun convert(holder: BaseViewHolder, item: HomeTrendListBean) {
    }
}
