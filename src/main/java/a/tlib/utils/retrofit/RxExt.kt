/*
 * Wraps Singles and Observables so that subscribing checks the owner's lifecycle first. With no
 * owner, or on a background thread, they subscribe plainly, and a destroyed owner gets a
 * subscription that is already disposed. Otherwise AutoDispose ends the stream at ON_DESTROY.
 * bindMain and bindIo put the scheduler switching inside the wrapper; ioMain has no wrapper, so
 * normalSub finds no owner for it.
 */
package a.tlib.utils.retrofit

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

/**
 * 绑定了 owner 的 Single：owner 销毁(ON_DESTROY)时经 AutoDispose 解除订阅，下游什么都收不到。
 * owner 已销毁时订阅直接作废。normalSub 从这里取 owner 作为加载框的页面。
 */
internal class LifecycleSingle<T>(private val upstream: Single<T>, val owner: LifecycleOwner?) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        when (lifecycleState(owner)) {
            Bind.NONE -> upstream.subscribe(observer)
            // The observer receives a disposed Disposable and never gets a value or an error.
            Bind.ENDED -> observer.onSubscribe(Disposables.disposed())
            Bind.BIND -> upstream.`as`(AutoDispose.autoDisposable<T>(scopeOf(owner!!))).subscribe(observer)
        }
    }
}

/**
 * Same lifecycle decision as LifecycleSingle, for Observable streams.
 */
internal class LifecycleObservable<T>(private val upstream: Observable<T>, private val owner: LifecycleOwner?) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        when (lifecycleState(owner)) {
            Bind.NONE -> upstream.subscribe(observer)
            Bind.ENDED -> observer.onSubscribe(Disposables.disposed())
            Bind.BIND -> upstream.`as`(AutoDispose.autoDisposable<T>(scopeOf(owner!!))).subscribe(observer)
        }
    }
}

private enum class Bind { NONE, ENDED, BIND }

/** 没有 owner 不绑定；生命周期只能在主线程上绑定，在别的线程订阅时不绑定 */
private fun lifecycleState(owner: LifecycleOwner?): Bind = when {
    owner == null -> Bind.NONE
    // Checked before the thread, so a destroyed owner yields ENDED even on a background thread.
    owner.lifecycle.currentState == Lifecycle.State.DESTROYED -> Bind.ENDED
    // The thread tested is the one calling subscribe, because subscribeOn sits inside upstream;
    // subscribing from the UI thread therefore binds.
    Looper.myLooper() != Looper.getMainLooper() -> Bind.NONE
    else -> Bind.BIND
}

/**
 * Fixes the end event at ON_DESTROY, whatever state the owner was in when subscribed.
 */
private fun scopeOf(owner: LifecycleOwner) = AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)

/** io 线程请求，主线程回调，owner 销毁时解除 */
fun <T> Single<T>.bindMain(owner: LifecycleOwner?): Single<T> =
    LifecycleSingle(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), owner)

fun <T> Observable<T>.bindMain(owner: LifecycleOwner?): Observable<T> =
    LifecycleObservable(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), owner)

/**
 * Java-facing form; the extension already has this JVM signature, so a separate name is needed.
 */
@JvmName("bindMainStatic")
fun <T> bindMain(single: Single<T>, owner: LifecycleOwner?): Single<T> = single.bindMain(owner)

/** io 线程请求，回调也在 io 线程(更新界面要自己切回主线程)，owner 销毁时解除 */
fun <T> Single<T>.bindIo(owner: LifecycleOwner?): Single<T> =
    LifecycleSingle(subscribeOn(Schedulers.io()).observeOn(Schedulers.io()), owner)

/** io 线程请求，主线程回调，不绑定生命周期 */
fun <T> Single<T>.ioMain(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
