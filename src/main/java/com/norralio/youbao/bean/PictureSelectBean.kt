/*
 * Serializable picture entry implementing IRVListBean; imageUrl starts from the constructor url
 * and can be changed later.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * 图片选择数据
 */
class PictureSelectBean(url: String,var imageType: Int) : Serializable, IRVListBean {
    var imageUrl = url
}
