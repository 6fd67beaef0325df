/*
 * Serializable registration verification result that holds only certifyId, which starts empty.
 */
package com.norralio.youbao.bean

import java.io.Serializable

/**
 * 注册验证返回类
 */
class ResultObject : Serializable {
    val certifyId: String=""
}
