/*
 * Declares the WeChat OAuth token and user-info endpoints, with beans whose snake_case property
 * names match the JSON keys Gson fills, and keeps one Retrofit service per host.
 */
package a.tlib.utils.retrofit

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** 第三方接口(微信登录) */
interface OtherApi {
    @GET("sns/oauth2/access_token")
    fun getWXAuth(
        @Query("appid") appid: String, @Query("secret") secret: String,
        @Query("code") code: String, @Query("grant_type") grant_type: String
    ): Observable<WXAuthBean>

    @GET("sns/userinfo")
    fun getWXInfo(@Query("access_token") access_token: String, @Query("openid") openid: String): Observable<WXInfoBean>
}

class WXAuthBean {
    var access_token: String = ""
    var openid: String = ""
}

class WXInfoBean {
    var openid: String = ""
    var unionid: String = ""
    var nickname: String = ""
    var sex: Int = 0
    var headimgurl: String = ""
    var country: String = ""
    var province: String = ""
    var city: String = ""
}

/** 微信接口的 host，App 可以换掉(HostConfig.wxApiHost) */
var otherApiHost = "https://api.weixin.qq.com/"

/**
 * Holds the host the service was built for; getOtherApi compares it with otherApiHost, so
 * assigning a new host rebuilds the service on the next call.
 */
private var otherApiInstance: Pair<String, OtherApi>? = null

/** host 换过就按新 host 重建 */
fun getOtherApi(): OtherApi = otherApiInstance?.takeIf { it.first == otherApiHost }?.second
    ?: RetrofitService.createRetrofit(otherApiHost).create(OtherApi::class.java).also { otherApiInstance = otherApiHost to it }
