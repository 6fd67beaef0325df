/*
 * Serializable wrapper carrying a single goods id, empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ParamsShop : Serializable{
    /** 商品id */
    var id = ""

}
