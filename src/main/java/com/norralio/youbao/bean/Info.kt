/*
 * Holds an action status, an error code and its texts, a sequence number and a list of user
 * profile items.
 */
package com.norralio.youbao.bean

class Info {
    val ActionStatus: String = ""
    var ErrorCode: Int = 0
        private set
    val ErrorInfo: String = ""
    val ErrorDisplay = ""
    var CurrentStandardSequence: Int = 0
        private set
    val UserProfileItem = mutableListOf<UserProfileItem>()
}
