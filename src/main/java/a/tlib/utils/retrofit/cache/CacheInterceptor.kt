/*
 * Serves GET responses from an in-memory map for the number of seconds given by @TCache on the
 * Retrofit method, storing only successful responses under the full url.
 */
package a.tlib.utils.retrofit.cache

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Invocation
import java.util.concurrent.ConcurrentHashMap

/**
 * 按接口方法上的 @TCache(秒) 在内存里缓存成功的 GET 返回，key 为完整 url
 */
class CacheInterceptor : Interceptor {
    private class Entry(val body: ByteArray, val contentType: MediaType?, val code: Int, val message: String, val expireAt: Long)

    private val cache = ConcurrentHashMap<String, Entry>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        /**
         * Retrofit tags each request with an Invocation; requests without it, a missing
         * annotation, zero or negative seconds, and non-GET methods all bypass the cache.
         */
        val seconds = request.tag(Invocation::class.java)?.method()?.getAnnotation(TCache::class.java)?.value
        if (seconds == null || seconds <= 0 || request.method != "GET") return chain.proceed(request)
        /**
         * Only the url forms the key, so requests differing only in headers share one entry, while
         * different query strings get separate entries.
         */
        val key = request.url.toString()
        val now = System.currentTimeMillis()
        cache[key]?.takeIf { it.expireAt > now }?.let {
            // The rebuilt response carries only the stored code, message and body; the original
            // headers are not kept.
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(it.code)
                .message(it.message)
                .body(it.body.toResponseBody(it.contentType))
                .build()
        }
        val response = chain.proceed(request)
        if (!response.isSuccessful) return response
        val body = response.body ?: return response
        val contentType = body.contentType()
        /**
         * Reading bytes() consumes the body, so the returned response is rebuilt from the copy.
         */
        val bytes = body.bytes()
        cache[key] = Entry(bytes, contentType, response.code, response.message, now + seconds * 1000L)
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }
}
