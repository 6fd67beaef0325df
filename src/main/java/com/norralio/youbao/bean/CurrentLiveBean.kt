/*
 * Current live state: live and notice_live default to null, while the apply list and the error
 * objects default to empty instances.
 */
package com.norralio.youbao.bean

class CurrentLiveBean {
    val check_status: Int = 0
    val show_submit: Int = 0
    var live: LiveBean?=null
    var notice_live: LiveBean?=null
    var live_status: Int = 0
    val list: MutableList<ApplyItemBean> = mutableListOf()
    val main_message: ApplyErrorMessage = ApplyErrorMessage()
    val error_info: ErrorInfo = ErrorInfo()
    var redirect_url:String = ""
}
