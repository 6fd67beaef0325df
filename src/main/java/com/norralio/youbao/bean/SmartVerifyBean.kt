/*
 * Wraps a verification response: a request id plus a result object that starts non-null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class SmartVerifyBean : Serializable{

    val resultObject: ResultObject = ResultObject()
    val requestId: String = ""
}
