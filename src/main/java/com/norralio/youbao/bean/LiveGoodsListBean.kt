package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * 直播间添加商品列表bean
 */
class LiveGoodsListBean : Serializable, IRVListBean {
}
