/*
 * Wraps a deposit list as a serializable IRVListBean whose data list starts empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * 保证金列表
 */
class RecognizanceItemisedListBean : Serializable, IRVListBean {
    val data: List<RecognizanceItemisedBean> = mutableListOf()
}
