/*
 * Describes one home-page popup: its image, link, text and type fields, an end time and a product
 * list, as a serializable list item.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class HomePagePopupBean : Serializable, IRVListBean {
    var id: String = ""
    /**首页弹窗广告图*/
    var img: String = ""
    var jump_link: String = ""
    var title: String = ""
    var desc: String = ""
    var jump_type:String = ""
    var popup_type:String = ""
    var end_time:Long = 0
    var product_button_text:String = ""

    val products = mutableListOf<NoAuctionListBean>()
}
