/*
 * Opens the screen a banner points to, chosen by the banner's type string: a web page, a category
 * product list or a product detail.
 */
package com.norralio.youbao.biz

import androidx.appcompat.app.AppCompatActivity
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.commodity.activity.SortProductListActivity
import com.norralio.youbao.ui.main.CommonWebActivity
import kotlin.jvm.JvmStatic

object BannerJumpBiz {
    /**
     * 轮播图跳转
     *
     * @param activity AppCompatActivity
     * @param data BannerJumpBean
     */
    @JvmStatic
    fun start(activity: AppCompatActivity, data: BannerJumpBean) {
        // Any other type does nothing. The web page takes title then id, while the list takes id
        // then title.
        when(data.type) {
            "h5_view"-> CommonWebActivity.startAct(activity,data.title,data.id)
            "product_list_for_cate"-> SortProductListActivity.start(activity,data.id,data.title)
            "product_view"-> ProductDetailActivity.startAct(activity,data .id)
        }

    }


}
