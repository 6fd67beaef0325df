/*
 * Holds the login token and a base OkHttp interceptor that copies each request, lets a subclass
 * add headers to the copy, then sends that copy on.
 */
package a.tlib.utils.retrofit

import okhttp3.Interceptor
import okhttp3.Response

object Interceptors {
    /** 登录后的接口 token，由参数拦截器放进请求头 */
    var token: String = ""

    /** 公共参数拦截器：子类在 addHeaders 里加请求头 */
    open class BaseParamInterceptor : Interceptor {
        open fun addHeaders(requestBuilder: okhttp3.Request.Builder) {}

        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            addHeaders(builder)
            return chain.proceed(builder.build())
        }
    }
}
