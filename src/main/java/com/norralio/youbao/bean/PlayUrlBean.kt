/*
 * Serializable set of four play-URL strings (upd, rtmp, flv, hls), each empty by default.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class PlayUrlBean : Serializable {
   var upd: String = ""
   var rtmp: String = ""
   var flv: String = ""
   var hls: String = ""
}
