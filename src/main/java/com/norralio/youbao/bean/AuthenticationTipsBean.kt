/*
 * Holds a type and a text, both required at construction and mutable, for use as a list-item bean.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuthenticationTipsBean(var type:String,var text:String):Serializable, IRVListBean {
}
