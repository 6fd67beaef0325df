/*
 * Carries live_status and redirect_url alongside two NoticeLiveBean objects, live and notice_live,
 * each created non-null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class LiveStateInfoListBean : Serializable {
    var live_status : Int = 0
    var redirect_url : String = ""
    var live : NoticeLiveBean = NoticeLiveBean()
    var notice_live : NoticeLiveBean = NoticeLiveBean()
}
