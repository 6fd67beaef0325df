/*
 * Stores preferences in one SharedPreferences file. SpStore holds typed get and put wrappers that
 * write with apply(). SPUtil is a property delegate that picks the SpStore call from the runtime
 * type of the default when reading and of the new value when writing.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** 库和 app 共用的 SharedPreferences 文件名 */
private const val SP_NAME = "tlib_sp"

/** 全局 SP：getSp().getString(key) / putString(key, value) 等 */
fun getSp(): SpStore = SpStore

object SpStore {
    /**
     * Looked up again on every access rather than held in a field.
     */
    private val sp: SharedPreferences
        get() = LibApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key gives def.
     */
    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
}

/**
 * SP 属性委托：var x by SPUtil("key", 默认值)。key 传空串时用属性名。
 * 支持 Int、Boolean、String。
 */
class SPUtil<T>(val key: String, val defValue: T) : ReadWriteProperty<Any?, T> {

    /**
     * For example, var token by SPUtil("", "") reads and writes under "token".
     */
    private fun keyOf(property: KProperty<*>) = key.ifEmpty { property.name }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val k = keyOf(property)
        // A null or unsupported default fails on the first read, not when the property is
        // declared. A key must keep one type, because SharedPreferences throws ClassCastException
        // when a stored value is read with a different typed getter.
        return when (defValue) {
            is Int -> SpStore.getInt(k, defValue)
            is Boolean -> SpStore.getBoolean(k, defValue)
            is String -> SpStore.getString(k, defValue)
            else -> throw IllegalArgumentException("SPUtil 不支持的类型: $defValue")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val k = keyOf(property)
        // Assigning null also throws, since null matches none of the branches.
        when (value) {
            is Int -> SpStore.putInt(k, value)
            is Boolean -> SpStore.putBoolean(k, value)
            is String -> SpStore.putString(k, value)
            else -> throw IllegalArgumentException("SPUtil 不支持的类型: $value")
        }
    }
}
