/*
 * Selectable time entry whose current value is a required Int, unlike LiveTimeLeftBean.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LiveTimeRightBean(var isSelect : Boolean,var time : String,var current : Int) : Serializable,IRVListBean
