/*
 * Kotlin shortcuts for building and starting Intents and for reading extras and Fragment arguments
 * back, each passing work to IntentUtil or the platform getters. Lists written by
 * IntentUtil.fillBundleArguments are stored as ArrayList, which is what getListExtra and
 * getListArgument read back. The typed getters fall back to the given default when the intent, the
 * arguments or the key is absent.
 */
package a.tlib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

fun Context.createIntent(clazz: Class<*>, vararg pairs: Pair<String, Any?>): Intent =
    IntentUtil.createIntent(this, clazz, *pairs)

fun Activity.internalStartActivityForResult(
    clazz: Class<*>, requestCode: Int, pairs: Array<out Pair<String, Any?>>, anim: Boolean = true
) = IntentUtil.internalStartActivityForResult(this, clazz, requestCode, pairs, anim)

/** ARouter 跳转，block 里填参数 */
fun open(path: String, block: Postcard.() -> Unit = {}) {
    // block runs on the Postcard before navigation(), so every parameter must be set inside it,
    // e.g. open(path) { withString("id", id) }.
    ARouter.getInstance().build(path).apply(block).navigation()
}

fun Activity.getStringExtra(key: String, def: String = ""): String = intent?.getStringExtra(key) ?: def

fun Activity.getIntExtra(key: String, def: Int = 0): Int = intent?.getIntExtra(key, def) ?: def

fun Activity.getBooleanExtra(key: String, def: Boolean = false): Boolean = intent?.getBooleanExtra(key, def) ?: def

/**
 * A missing key or a null intent yields null, even though the return type is T.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Activity.getSerializableExtra(key: String): T = intent?.getSerializableExtra(key) as T

/**
 * The extension above also compiles to a static getSerializableExtra(Activity, String), so this
 * name keeps the two apart for Java callers.
 */
@JvmName("getSerializableExtraStatic")
fun <T> getSerializableExtra(act: Activity, key: String): T = act.getSerializableExtra(key)

@Suppress("UNCHECKED_CAST")
fun <T> Activity.getListExtra(key: String): List<T>? = intent?.getSerializableExtra(key) as List<T>?

fun Fragment.getStringArgument(key: String, def: String = ""): String = arguments?.getString(key) ?: def

fun Fragment.getBooleanArgument(key: String, def: Boolean = false): Boolean = arguments?.getBoolean(key, def) ?: def

fun Fragment.getIntArgument(key: String, def: Int = 0): Int = arguments?.getInt(key, def) ?: def

@Suppress("UNCHECKED_CAST")
fun <T> Fragment.getSerializableArgument(key: String): T? = arguments?.getSerializable(key) as T?

@Suppress("UNCHECKED_CAST")
fun <T> Fragment.getListArgument(key: String): List<T>? = arguments?.getSerializable(key) as List<T>?
