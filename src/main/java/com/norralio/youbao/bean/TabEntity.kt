/*
 * Gives the flyco tab layout a tab's title and two icon resource ints through CustomTabEntity.
 * Each secondary constructor first calls the title-only one, then fills in either both icons or id
 * and pid.
 */
package com.norralio.youbao.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity : CustomTabEntity {
    var title = ""
    var pid = ""
    var id = ""
    var selectedIcon = 0
    var unSelectedIcon = 0

    constructor(title: String) {
        this.title = title
    }

    constructor(title: String, select: Int, unselect: Int) : this(title) {
        selectedIcon = select
        unSelectedIcon = unselect
    }

    constructor(title: String, id: String, pid: String) : this(title) {
        this.id = id
        this.pid = pid
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    /**
     * The icon URL accessors keep no state: the getters always return null and the setters discard
     * their argument.
     */
    fun getUnSelectedIconUrl(): String? {
        return null
    }

    fun setUnSelectedIconUrl(unSelectedIconUrl: String?) {}

    fun getSelectedIconUrl(): String? {
        return null
    }

    fun setSelectedIconUrl(selectedIconUrl: String?) {}
}
