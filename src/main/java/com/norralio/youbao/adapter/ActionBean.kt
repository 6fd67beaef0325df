/*
 * One action row: id, label, image and color resource ids, and a badge count that defaults to 0.
 */
package com.norralio.youbao.adapter

import com.norralio.youbao.R

data class ActionBean(var id: Int, var text: String, var img: Int, var color: Int = R.color.c_333,var num:Int = 0)
