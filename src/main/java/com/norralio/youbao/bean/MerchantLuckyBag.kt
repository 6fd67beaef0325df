/*
 * Holds the logo, cover and title shown for a merchant's lucky bag, each one defaulting to an
 * empty string.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class MerchantLuckyBag : Serializable {
    var logo = ""
    var cover = ""
    var title = ""
}
