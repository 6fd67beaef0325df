/*
 * Selectable time entry with a String label and a Long current defaulting to 0.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LiveTimeLeftBean(var isSelect : Boolean,var time : String,var current : Long = 0) : Serializable,IRVListBean
