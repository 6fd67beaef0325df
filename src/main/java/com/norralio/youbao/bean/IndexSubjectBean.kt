/*
 * One index subject entry: title, cover, jump link and tip icon, serializable.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class IndexSubjectBean(
    var id: String,
    var title: String,
    var cover: String,
    var jump_link: String,
    var tip_icon: String
) : Serializable, IRVListBean
