/*
 * Each check passes when either the device brand or the manufacturer equals any of the listed
 * names, ignoring case, so one check can cover several names.
 */
package com.norralio.youbao.utils

import android.os.Build

/**
 * 按手机品牌选择推送通道。
 */
object BrandUtil {

    private fun isBrand(vararg names: String) = names.any {
        Build.BRAND.equals(it, true) || Build.MANUFACTURER.equals(it, true)
    }

    fun isBrandXiaoMi() = isBrand("xiaomi", "redmi")

    fun isBrandHuawei() = isBrand("huawei", "honor")

    fun isBrandVivo() = isBrand("vivo")
}
