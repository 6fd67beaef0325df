/*
 * Carries one integer notice status; nothing here interprets its values.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class NoticeBean : Serializable {
    var status = 0
}
