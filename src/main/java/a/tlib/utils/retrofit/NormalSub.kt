/*
 * Subscribes a Single of ResWrapper and turns its outcome into UI work: loading dialog, LoadView
 * page, refresh-layout stop, toast and caller callbacks. The many aliased parameters collapse into
 * one value each, taking the first non-null in declaration order. Both success and error end in
 * onResult. It syncs server time and dismisses the dialog, takes the success or failure path, and
 * calls the complete callback last.
 */
package a.tlib.utils.retrofit

import a.tlib.utils.DateUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.IOException

typealias ResCb<T> = (ResWrapper<T>) -> Unit

/** 成功的 code：200；300 也走成功回调(登录后需绑定邀请码，由成功回调自己判断) */
private val SUCCESS_CODES = setOf(200, 300)

/** 网络异常等没有返回时的 code */
const val CODE_EXCEPTION = -1

/**
 * One handler both posts and removes showDialog; removeCallbacks only matches runnables posted
 * through the same Handler.
 */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * On the main thread the block runs at once, in order with the code around it; from another thread
 * it is posted and runs later.
 */
private fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/**
 * 订阅接口返回。参数有多个别名，按位置依次为 (成功, 失败, 结束, context, lv, srl)。
 * - 末尾的 lambda(block)：没给成功回调时是成功回调，否则是失败回调。
 * - 成功(code 200/300)：用 timestamp 校准服务器时钟，关加载框，lv 显示内容，回调成功。
 * - 失败(其它 code，或异常包成 code = -1、message = 异常信息的 ResWrapper)：关加载框，
 *   吐司 message(showToast 等传 false 时不吐司)，lv 显示错误页(网络异常显示无网络页)，结束 srl 的刷新/加载，回调失败。
 * - 结束回调成功失败都会调。
 * - showLoading 等任一为 true 时订阅即显示加载框(showProgress1000 为 1 秒后还没返回才显示)，
 *   页面取 context，没有则取 bindMain 的 owner。
 */
fun <T> Single<out ResWrapper<T>?>.normalSub(
    success: ResCb<T>? = null, error: ResCb<T>? = null, complete: (() -> Unit)? = null,
    context: Context? = null, lv: LoadView? = null, srl: SmartRefreshLayout? = null,
    onSuccess: ResCb<T>? = null, successed: ResCb<T>? = null, callback: ResCb<T>? = null, onSuc: ResCb<T>? = null,
    onError: ResCb<T>? = null, erred: ResCb<T>? = null, failure: ResCb<T>? = null, fail: ResCb<T>? = null,
    failed: ResCb<T>? = null, onFailure: ResCb<T>? = null, failCallback: ResCb<T>? = null,
    finish: (() -> Unit)? = null, finished: (() -> Unit)? = null, ctx: Context? = null, act: Context? = null,
    loadView: LoadView? = null, customLv: LoadView? = null, elv: LoadView? = null,
    refreshLayout: SmartRefreshLayout? = null, loadRefresh: SmartRefreshLayout? = null,
    customSrl: SmartRefreshLayout? = null, esrl: SmartRefreshLayout? = null,
    showErrorToast: Boolean? = null, showFailureMsg: Boolean? = null, showAlert: Boolean? = null, showToast: Boolean? = null,
    isShowLoading: Boolean? = null, showLoading: Boolean? = null, showProgress1000: Boolean? = null, dialog: Boolean? = null,
    block: ResCb<T>? = null
): Disposable {
    val suc = success ?: onSuccess ?: successed ?: callback ?: onSuc
    val err = error ?: onError ?: erred ?: failure ?: fail ?: failed ?: onFailure ?: failCallback
    val successCb = suc ?: block
    // block is the success callback when no success alias is given, otherwise the failure
    // fallback: normalSub { } handles success, normalSub(success = s) { } handles failure.
    val errorCb = if (suc == null) err else err ?: block
    val completeCb = complete ?: finish ?: finished
    val page = context ?: ctx ?: act
    val loadV = lv ?: loadView ?: customLv ?: elv
    val refresh = srl ?: refreshLayout ?: loadRefresh ?: customSrl ?: esrl
    // Toasts stay on unless some flag is explicitly false; null means not given.
    val toast = listOf(showErrorToast, showFailureMsg, showAlert, showToast).none { it == false }
    val loading = listOf(isShowLoading, showLoading, showProgress1000, dialog).any { it == true }

    val showDialog = Runnable {
        // The owner is found only when this receiver is the LifecycleSingle itself, so bindMain
        // must be the last call before normalSub; bindMain(owner).map { } loses it.
        val owner = (this as? LifecycleSingle<*>)?.owner
        ProgressDiaUtil.show((page as? Activity) ?: (owner as? Activity) ?: (owner as? Fragment)?.activity)
    }

    fun onResult(res: ResWrapper<T>, networkError: Boolean) {
        DateUtil.syncServerTime(res.timestamp)
        runOnMain {
            // Cancels a delayed dialog that has not appeared yet, so with showProgress1000 a reply
            // after 400 ms never shows one.
            mainHandler.removeCallbacks(showDialog)
            ProgressDiaUtil.dismiss()
        }
        // 300 takes the success path although ResWrapper.isSuccess is true only for 200.
        if (res.code in SUCCESS_CODES) {
            runOnMain { loadV?.showContent() }
            // Callbacks run on the thread the Single emits on, not through runOnMain; bindMain
            // makes that the main thread.
            successCb?.invoke(res)
        } else {
            if (toast) ToastUtil.normal(res.message)
            runOnMain {
                if (networkError) loadV?.showNoNetwork() else loadV?.showError()
                // The refresh layout is stopped only on failure; the success path does not touch
                // it.
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }
            errorCb?.invoke(res)
        }
        completeCb?.invoke()
    }

    // RxJava 不会发出 null，接口声明成 ResWrapper<X>? 的也一样处理
    @Suppress("UNCHECKED_CAST")
    return (this as Single<ResWrapper<T>>).doOnSubscribe {
        if (!loading) return@doOnSubscribe
        // With showProgress1000 the dialog is posted 1000 ms ahead, and onResult or dispose
        // removes it if the result comes first.
        if (showProgress1000 == true) mainHandler.postDelayed(showDialog, 1000) else runOnMain { showDialog.run() }
    }.doOnDispose {
        // Disposing before a result, as at the owner's ON_DESTROY, skips onResult, so the dialog
        // is closed here.
        if (loading) runOnMain {
            mainHandler.removeCallbacks(showDialog)
            ProgressDiaUtil.dismiss()
        }
    }.subscribe({ onResult(it, false) }, { e ->
        onResult(ResWrapper<T>().apply {
            // Any error becomes a ResWrapper with code -1 and the exception message; an
            // IOException, including the one RepeatInterceptor throws for a duplicate submission,
            // counts as a network error and shows the no-network page.
            code = CODE_EXCEPTION
            message = e.message
        }, e is IOException)
    })
}

/**
 * The extension already compiles to a static normalSub(Single, ...) with the same JVM signature,
 * so this Java-facing copy needs its own JVM name.
 */
@JvmName("normalSubStatic")
fun <T> normalSub(
    single: Single<out ResWrapper<T>?>,
    success: ResCb<T>? = null, error: ResCb<T>? = null, complete: (() -> Unit)? = null,
    context: Context? = null, lv: LoadView? = null, srl: SmartRefreshLayout? = null,
    onSuccess: ResCb<T>? = null, successed: ResCb<T>? = null, callback: ResCb<T>? = null, onSuc: ResCb<T>? = null,
    onError: ResCb<T>? = null, erred: ResCb<T>? = null, failure: ResCb<T>? = null, fail: ResCb<T>? = null,
    failed: ResCb<T>? = null, onFailure: ResCb<T>? = null, failCallback: ResCb<T>? = null,
    finish: (() -> Unit)? = null, finished: (() -> Unit)? = null, ctx: Context? = null, act: Context? = null,
    loadView: LoadView? = null, customLv: LoadView? = null, elv: LoadView? = null,
    refreshLayout: SmartRefreshLayout? = null, loadRefresh: SmartRefreshLayout? = null,
    customSrl: SmartRefreshLayout? = null, esrl: SmartRefreshLayout? = null,
    showErrorToast: Boolean? = null, showFailureMsg: Boolean? = null, showAlert: Boolean? = null, showToast: Boolean? = null,
    isShowLoading: Boolean? = null, showLoading: Boolean? = null, showProgress1000: Boolean? = null, dialog: Boolean? = null,
    block: ResCb<T>? = null
): Disposable = single.normalSub(
    success, error, complete, context, lv, srl, onSuccess, successed, callback, onSuc,
    onError, erred, failure, fail, failed, onFailure, failCallback, finish, finished, ctx, act,
    loadView, customLv, elv, refreshLayout, loadRefresh, customSrl, esrl,
    showErrorToast, showFailureMsg, showAlert, showToast, isShowLoading, showLoading, showProgress1000, dialog, block
)
