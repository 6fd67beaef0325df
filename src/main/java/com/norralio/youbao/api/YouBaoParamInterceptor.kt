/*
 * Adds the app's request headers through the addHeaders hook of the library's base parameter
 * interceptor.
 */
package com.norralio.youbao.api

import a.tlib.utils.retrofit.Interceptors
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import okhttp3.Request

class YouBaoParamInterceptor : Interceptors.BaseParamInterceptor() {

    override fun addHeaders(requestBuilder: Request.Builder) {
        requestBuilder.apply {
            // x-api-key is added only when a token is stored; appType is always sent.
            if (Interceptors.token.length > 0) addHeader("x-api-key", Interceptors.token)
            addHeader("appType","youbao")
            // anonymous-id is added only when the analytics SDK returns a non-null id.
            SensorsDataAPI.sharedInstance().anonymousId?.let { addHeader("anonymous-id", it) }
        }
    }
}
