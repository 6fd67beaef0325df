/*
 * Hot-search data, made of a default search term and a mutable list of terms, both empty at first.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * 热门搜索
 */
class SearchListBean : Serializable, IRVListBean {
    var hot_search_default: String = ""
    var hot_search_list: MutableList<String> = mutableListOf()


}
