package a.tlib.utils.retrofit.cache

/** 接口返回缓存 value 秒：缓存期内同样的 GET 请求直接用上次成功的返回 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TCache(val value: Int)
