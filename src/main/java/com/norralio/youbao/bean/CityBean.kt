/*
 * City record of id, pid and title, all defaulting to empty strings.
 */
package com.norralio.youbao.bean

class CityBean {
    var id = ""
    var pid = ""
    var title = ""
}
