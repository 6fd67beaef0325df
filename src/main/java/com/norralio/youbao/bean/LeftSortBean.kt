/*
 * A category entry for a left-hand sort list with its child items, whose list view type is the
 * position passed to the constructor.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class LeftSortBean(imageUrl: String, p: Int):Serializable, IRVListBean,
    MultiItemEntity {
    var id =""
    var merchant_id =""
    var title =""
    var cate_ids =""
    var cover =""
    var sort =""
    var level =""
    var pid =""
    var tree =""
    var index_block_status =""
    var status =""
    var children = mutableListOf<RightSortChildItemBean>()
    var created_at:Long = 0
    var show_type:Int = 0
    var updated_at:Long = 0

    //点击的数据
    var selet:Boolean = false

    /**作为列表项类型*/
    var position = 0

    /**
     * Runs after the property initializers above, so the constructor's imageUrl and p replace the
     * empty cover and zero position.
     */
    init {
        this.cover = imageUrl
        this.position = p
    }

    override val itemType: Int get() {
        return position
    }
}
