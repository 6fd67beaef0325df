/*
 * Product list where each item carries its own isSelection flag, initially false.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ChooseGoodsBean {
    val products: MutableList<Product> = ArrayList()

    class Product : Serializable {
        val pId = ""
        val pImage = ""
        val pName = ""
        val pPrice = ""
        var isSelection = false
    }
}
