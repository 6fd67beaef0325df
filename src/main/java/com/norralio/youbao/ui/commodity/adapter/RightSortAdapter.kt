/*
 * Shows a list with two row types. Type 0 rows build an XBanner from the list field, and type 1
 * rows show a section title over a three-column grid of child categories. Each child tap first
 * calls normalApi.searchStyle(), then opens one of two product list screens based on the cate
 * value in the reply. The banner's data is rebuilt from list on every bind, so list must be filled
 * before a banner row binds. Binding assumes type 1 items are LeftSortBean and that the adapter's
 * context is an AppCompatActivity.
 */
package com.norralio.youbao.ui.commodity.adapter

import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.bannerCommonOptions
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.ioMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.stx.xhb.androidx.XBanner
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.BannerDataInfo
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.bean.HomeBannerBean
import com.norralio.youbao.bean.LeftSortBean
import com.norralio.youbao.bean.RightSortChildItemBean
import com.norralio.youbao.biz.BannerJumpBiz
import com.norralio.youbao.ui.commodity.activity.SortProductListActivity
import com.norralio.youbao.ui.commodity.activity.SortProductListActivity2

class RightSortAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_right_sort_banner)
        addItemType(1, R.layout.item_right_sort)
    }

    /**
     * Banner source for type 0 rows. convert reads it at bind time, so reassigning it affects only
     * rows bound afterwards.
     */
    var list: List<HomeBannerBean> = mutableListOf()

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            0 -> {
                val xBanner: XBanner = holder.getView(R.id.x_banner)
                // Each HomeBannerBean is turned into a BannerDataInfo whose constructor takes
                // cover, jump_link, jump_type, title in that order. BannerJumpBean below takes
                // jump_type before jump_link.
                val tempList: MutableList<BannerDataInfo> = mutableListOf()
                list.forEach {
                    tempList.add(
                        BannerDataInfo(
                            it.cover,
                            it.jump_link,
                            it.jump_type,
                            it.title
                        )
                    )
                }
                xBanner.setBannerData(tempList)
                // The model cast holds because setBannerData was given only BannerDataInfo
                // objects.
                xBanner.loadImage { banner, model, view, position ->
                    val url = (model as BannerDataInfo).cover
                    GlideUtil.load(
                        context,
                        url,
                        view as ImageView,
                        bannerCommonOptions
                    )
                }


                xBanner.setOnItemClickListener { banner, model, view, position ->
                    (model as BannerDataInfo).let {
                        BannerJumpBiz.start(
                            context as AppCompatActivity,
                            BannerJumpBean(it.jump_type, it.jump_link, it.title)
                        )
                    }
                }
            }
            1 -> {
                val tvSecTitle: TextView = holder.getView(R.id.tv_sec_title)
                // Any type 1 item that is not a LeftSortBean throws ClassCastException here.
                item as LeftSortBean
                tvSecTitle.text = item.title
                val rvItem: RecyclerView = holder.getView(R.id.rv_item)
                // A new child adapter and grid manager are made on every bind, so a recycled row
                // never keeps another section's children.
                val rightSortChildItemAdapter = RightSortChildItemAdapter()
                rvItem.adapter = rightSortChildItemAdapter
                rvItem.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                rightSortChildItemAdapter.setList(item.children)




            }

        }


    }


    inner class RightSortChildItemAdapter :
        BaseQuickAdapter<RightSortChildItemBean, BaseViewHolder>(R.layout.item_right_sort_child) {

        override fun convert(holder: BaseViewHolder, item: RightSortChildItemBean) {
            GlideUtil.load(context, item.cover, holder.getView(R.id.iv_head_pic), goodsCommonOptions)
            holder.getView<TextView>(R.id.tv_name).text = item.title

            holder.getView<View>(R.id.ll_item).setSingClick {
                normalApi.searchStyle()
                    .ioMain()
                    .normalSub {
                        // data!! throws if the reply carries no data. cate 1 opens
                        // SortProductListActivity with a flag that is true only when show_type is
                        // 2. Any other cate opens SortProductListActivity2, whose arguments come
                        // as title then id.
                        when (it.data!!.cate) {
                            1 -> {
                                SortProductListActivity.start(context as Activity, item.id, item.title,item.show_type==2)
                            }
                            else -> {
                                SortProductListActivity2.start(context as Activity, item.title,item.id)
                            }
                        }
                    }
            }


        }
    }

}
