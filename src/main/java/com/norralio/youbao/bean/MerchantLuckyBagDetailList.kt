/*
 * Wraps a list of LuckyBagGetBean; the reference is read-only but the list it points to is mutable
 * and starts empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MerchantLuckyBagDetailList : Serializable {
    val list = mutableListOf<LuckyBagGetBean>()
}
