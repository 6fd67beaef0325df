/*
 * Common response envelope; isSuccess accepts only 200, while normalSub also routes 300 to
 * success.
 */
package a.tlib.utils.retrofit

import java.io.Serializable

/**
 * 接口统一返回：code 200 成功；timestamp 为服务器时间(秒)
 */
class ResWrapper<T> : Serializable {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
    var timestamp: Long = 0

    val isSuccess: Boolean
        get() = code == 200
}
