/*
 * Groups banners by placement, keeping one mutable list of HomeBannerBean for each slot on the
 * category and home screens.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class HomeBannerListBean :Serializable,IRVListBean{
    var cate_top=mutableListOf<HomeBannerBean>()
    var index_top=mutableListOf<HomeBannerBean>()
    var index_new=mutableListOf<HomeBannerBean>()
    var index_banner_small=mutableListOf<HomeBannerBean>()
    var index_banner_big=mutableListOf<HomeBannerBean>()

    var index_product_banner=mutableListOf<HomeBannerBean>()
}
