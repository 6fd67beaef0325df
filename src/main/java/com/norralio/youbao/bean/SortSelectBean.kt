/*
 * Records a selected parent and child by id and title, with value equality over all four fields.
 */
package com.norralio.youbao.bean

import java.io.Serializable

data class SortSelectBean(
    var parentId: String,
    var parentTitle: String,
    var childId: String,
    var childTitle: String
) : Serializable
