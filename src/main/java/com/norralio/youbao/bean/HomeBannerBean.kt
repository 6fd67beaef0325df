/*
 * Banner entry with a cover, title, jump type and link, sort order, a title-show flag and a
 * display window.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class HomeBannerBean : Serializable, IRVListBean {
    val cover: String = ""
    val created_at: Long = 0
    val id: String = ""
    val jump_link: String = ""
    val jump_type: String = ""
    val location: String = ""
    val merchant_id: String = ""
    /**
     * The field is named silder_text, so any JSON key mapped to it must use that same spelling.
     */
    val silder_text: String = ""
    val is_title_show: Int = 0
    val sort: String = ""
    val status: String = ""
    val title: String = ""
    val updated_at: Long = 0
    val view: String = ""
    /**
     * start_time and end_time both default to 0 when the object is built without data.
     */
    val start_time: Long = 0
    val end_time: Long = 0
}
