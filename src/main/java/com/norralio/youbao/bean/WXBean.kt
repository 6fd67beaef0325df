package com.norralio.youbao.bean

/**
 * Every field starts empty, so sex starts at 0, which is neither the 1 nor the 2 described below.
 * access_token is stored alongside the profile fields.
 */
class WXBean {

    /* openid	普通用户的标识，对当前开发者账号唯一	 */
    var openid: String = ""

    /* nickname	普通用户昵称	 */
    var nickname: String = ""

    /* sex	普通用户性别，1为男性，2为女性	 */
    var sex: Int = 0

    /* province	普通用户个人资料填写的省份	 */
    var province: String = ""

    /* city	普通用户个人资料填写的城市	 */
    var city: String = ""

    /* country	国家，如中国为CN	 */
    var country: String = ""

    /* headimgurl	用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空。若用户更换头像，原有头像URL将失效。	 */
    var headimgurl: String = ""

    /*access_token- 接口调用凭证，包含access_token*/
    var access_token: String = ""

    /* language	用户的语言，简体中文为zh_CN	 */
    var language: String = ""

    /* unionid	用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的。	 */
    var unionid: String = ""
}
