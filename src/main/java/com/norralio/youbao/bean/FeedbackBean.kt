/*
 * Serializable image entry whose url and type come from the constructor and stay mutable
 * afterwards.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class FeedbackBean (url: String, type: Int): Serializable,
    IRVListBean {
    var imageUrl: String = url
    var imageType: Int = type
}
