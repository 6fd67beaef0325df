/*
 * Pairs a type string with ParamsShop parameters, which are created up front so params is never
 * null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class ShopBean  : Serializable {
    var type = ""
    var params = ParamsShop()
}
