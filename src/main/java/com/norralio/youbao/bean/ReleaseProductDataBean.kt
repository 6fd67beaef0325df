/*
 * Mutable holder for a collection item being published, gathering category, name, description,
 * image list, video URL and chosen services, each starting empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 藏品发布资料
 */
class ReleaseProductDataBean : Serializable {
    var sort: String = ""   //分类
    var sortStr: String = ""   //分类
    var title: String = ""   //名称
    var content: String = ""   //描述
    var imageList: MutableList<String> = mutableListOf()   //图片
    var videoUrl: String = ""   //视频
    var servicesList: MutableList<Services> = mutableListOf()   //服务
    var oldId: String = ""
}
