/*
 * Pairs an id with a name; the primary constructor requires both, and they stay mutable afterward.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class AuthTypeListBean(var id:String,var name:String):Serializable,IRVListBean {
}
