/*
 * Rejects a marked request while an identical one is still in flight, tracked as method, url and
 * body keys in a synchronized set.
 */
package a.tlib.utils.retrofit

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.Collections

/**
 * 防重复提交：带请求头 "repeat:close_after" 的请求，同样的请求(方法、url、请求体都相同)还没返回时，
 * 后来的直接失败。请求头本身不发给服务器。
 */
class RepeatInterceptor : Interceptor {
    private val running = Collections.synchronizedSet(HashSet<String>())

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val repeat = request.header(HEADER) ?: return chain.proceed(request)
        val stripped = request.newBuilder().removeHeader(HEADER).build()
        // Any other value of the header is only stripped, with no duplicate check.
        if (repeat != CLOSE_AFTER) return chain.proceed(stripped)
        val body = request.body?.let { Buffer().apply { it.writeTo(this) }.readUtf8() } ?: ""
        val key = "${request.method} ${request.url} $body"
        if (!running.add(key)) throw IOException("请勿重复提交")
        try {
            return chain.proceed(stripped)
        } finally {
            // Removed in finally, so a failed or thrown call frees the key for the next attempt.
            running.remove(key)
        }
    }

    companion object {
        const val HEADER = "repeat"
        const val CLOSE_AFTER = "close_after"
    }
}
