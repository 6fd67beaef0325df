/*
 * Converts between JSON text and Kotlin objects through one shared Gson instance; each collection
 * reader turns a null result from Gson, as for null or empty input, into an empty collection.
 */
package a.tlib.utils.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /** json 转对象，json 为空时为 null */
    fun <T> toBean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun toMap(json: String?): Map<String, Any?> =
        gson.fromJson<Map<String, Any?>>(json, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()

    fun toLinkdHashSet(json: String?): LinkedHashSet<String> =
        gson.fromJson<LinkedHashSet<String>>(json, object : TypeToken<LinkedHashSet<String>>() {}.type) ?: LinkedHashSet()

    /**
     * The element class is passed in because T is erased at runtime; getParameterized builds
     * List<clazz>, so Gson creates clazz objects instead of maps.
     */
    fun <T> toMutableList(json: String?, clazz: Class<T>): MutableList<T> =
        gson.fromJson<MutableList<T>>(json, TypeToken.getParameterized(MutableList::class.java, clazz).type) ?: mutableListOf()

    /** 把列表(元素是别的类型或 Map)按 json 转成 clazz 的列表 */
    fun <T> transList(list: Any?, clazz: Class<T>): MutableList<T> = toMutableList(toJson(list), clazz)
}
