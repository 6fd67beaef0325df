/*
 * Builds request parameters in insertion order, dropping null values.
 */
package a.tlib.utils.retrofit

/**
 * 请求参数：RequestMap.create().put("a", 1).put("b", null).build()，值为 null 的不放
 */
class RequestMap private constructor() {
    private val map = LinkedHashMap<String, Any>()

    companion object {
        fun create() = RequestMap()
    }

    fun put(key: String, value: Any?): RequestMap {
        if (value != null) map[key] = value
        return this
    }

    fun get(key: String): Any? = map[key]

    /**
     * Returns the live map, so later put calls on this builder still change it.
     */
    fun build(): MutableMap<String, Any> = map
}
