/*
 * Points every outgoing request at the host in HostConfig.normalHost at send time, so an
 * environment switch takes effect without rebuilding the HTTP client.
 */
package com.norralio.youbao.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 动态修改baseUrl的拦截器，意味着就可以减少很多baseUrl,直接根据不同的environmentSP取出不同的baseUrl即可
 */
class HostInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val oldUrl = oldRequest.url
        val builder = oldRequest.newBuilder()
        // If normalHost does not parse as an HTTP URL, the request is sent unchanged.
        val baseURL = HostConfig.normalHost.toHttpUrlOrNull() ?: return chain.proceed(oldRequest)

        //构建新url,url除了scheme、host、port改变其余都沿用老的
        val newUrl = oldUrl.newBuilder()
            .scheme(baseURL.scheme)
            .host(baseURL.host)
            .port(baseURL.port)
            .build()
        // The builder comes from the old request, so method, headers and body are kept. Any path
        // in normalHost is ignored. Example: a request for api/v1/shop/index?id=5 keeps that path
        // and query, and an https normalHost without an explicit port yields port 443.
        return chain.proceed(builder.url(newUrl).build())

    }
}
