/*
 * Top-level functions and String? extensions that forward to ToastUtil's success, error and normal
 * toasts.
 */
package a.tlib.utils

fun showSuccessToast(msg: CharSequence?) = ToastUtil.success(msg)

fun showErrorToast(msg: CharSequence?) = ToastUtil.error(msg)

fun showNormalToast(msg: CharSequence?) = ToastUtil.normal(msg)

/**
 * Gives Java callers a name distinct from the top-level showSuccessToast.
 */
@JvmName("showSuccessToastExt")
fun String?.showSuccessToast() = ToastUtil.success(this)

@JvmName("showErrorToastExt")
fun String?.showErrorToast() = ToastUtil.error(this)
