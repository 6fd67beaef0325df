/*
 * Serializable holder for one UserIMLogin; it starts filled, so info is never null.
 */
package com.norralio.youbao.bean

import java.io.Serializable

class UserIMLoginInfo : Serializable {
    val info: UserIMLogin = UserIMLogin()
}
