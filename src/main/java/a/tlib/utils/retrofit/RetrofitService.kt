/*
 * Builds Retrofit instances with a fixed OkHttp chain, two converter factories and the RxJava2
 * call adapter.
 */
package a.tlib.utils.retrofit

import a.tlib.logger.YLog2
import a.tlib.utils.retrofit.cache.CacheInterceptor
import a.tlib.utils.retrofit.converter.UpLoadFileConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitService {
    /** 占位的 baseUrl，真正的 host 由调用方的拦截器(如 HostInterceptor)换掉 */
    private const val PLACEHOLDER_BASE_URL = "http://localhost/"

    /**
     * Applied to connect, read and write alike, giving each phase up to 30 seconds.
     */
    private const val TIMEOUT_SECONDS = 30L

    /**
     * 创建接口：先走传入的拦截器，再是防重复、缓存、日志；@UpLoadFileType 转 multipart，其余 Gson；返回 RxJava2 类型
     */
    fun <T> createRetrofitApi(clazz: Class<T>, vararg interceptors: Interceptor): T =
        createRetrofit(PLACEHOLDER_BASE_URL, *interceptors).create(clazz)

    internal fun createRetrofit(baseUrl: String, vararg interceptors: Interceptor): Retrofit {
        // Each call builds a new client with its own RepeatInterceptor and CacheInterceptor, so
        // separately created APIs share neither the in-flight set nor cached responses. Caller
        // interceptors run first, so headers they add reach the rest of the chain; cache hits
        // return before the logging interceptor and are not logged.
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .addInterceptor(RepeatInterceptor())
            .addInterceptor(CacheInterceptor())
            .addInterceptor(HttpLoggingInterceptor { YLog2.t("retrofit").d(it) }.apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
            .build()
        // Retrofit asks converter factories in order; the upload factory returns null except for
        // @UpLoadFileType methods, so Gson, added after it, handles every other body.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(UpLoadFileConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
