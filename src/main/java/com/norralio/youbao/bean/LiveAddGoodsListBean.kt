/*
 * Empty serializable marker type that can appear in IRVListBean lists.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

class LiveAddGoodsListBean: Serializable , IRVListBean
