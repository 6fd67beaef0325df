/*
 * Turns key-value pairs into Bundle entries and builds or starts Activities with them.
 * createIntent and internalStartActivityForResult both go through fillBundleArguments. The Arr
 * overloads let Java callers pass a plain array.
 */
package a.tlib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/**
 * Intent / Bundle 参数：key to value，支持 String、Int、Long、Boolean、Double、Float、List(存为 ArrayList)、
 * Serializable；value 为 null 的跳过
 */
object IntentUtil {

    fun createIntent(ctx: Context, clazz: Class<*>, vararg pairs: Pair<String, Any?>): Intent =
        Intent(ctx, clazz).apply { putExtras(fillBundleArguments(Bundle(), *pairs)) }

    /**
     * A vararg parameter and an array parameter compile to the same JVM signature, so the array
     * overload needs its own name.
     */
    @JvmName("createIntentArr")
    fun createIntent(ctx: Context, clazz: Class<*>, pairs: Array<out Pair<String, Any?>>): Intent =
        createIntent(ctx, clazz, *pairs)

    fun fillBundleArguments(bundle: Bundle, vararg pairs: Pair<String, Any?>): Bundle {
        // A later pair overwrites an earlier one with the same key. In the when, the typed
        // branches come before Serializable, which String and the boxed numbers also implement, so
        // those values go in through their own typed put.
        pairs.forEach { (key, value) ->
            when (value) {
                // A null value leaves the key out, so the reader gets its default. A List that is
                // not an ArrayList is copied into one. Any other type, such as a Bitmap
                // (Parcelable but not Serializable), throws.
                null -> Unit
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is List<*> -> bundle.putSerializable(key, value as? ArrayList<*> ?: ArrayList(value))
                is Serializable -> bundle.putSerializable(key, value)
                else -> throw IllegalArgumentException("不支持的参数类型: $key -> ${value.javaClass.name}")
            }
        }
        return bundle
    }

    @JvmName("fillBundleArgumentsArr")
    fun fillBundleArguments(bundle: Bundle, pairs: Array<out Pair<String, Any?>>): Bundle =
        fillBundleArguments(bundle, *pairs)

    /** anim 为 false 时去掉页面切换动画 */
    fun internalStartActivityForResult(
        act: Activity, clazz: Class<*>, requestCode: Int, pairs: Array<out Pair<String, Any?>>, anim: Boolean = true
    ) {
        act.startActivityForResult(createIntent(act, clazz, *pairs), requestCode)
        // Runs right after starting the Activity, which is when overridePendingTransition applies
        // to that transition.
        if (!anim) act.overridePendingTransition(0, 0)
    }
}
