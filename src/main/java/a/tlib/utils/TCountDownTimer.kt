/*
 * A CountDownTimer that forwards each tick to optional callbacks and cancels itself when its
 * LifecycleOwner is destroyed. It keeps a running count, which it advances by its own interval,
 * and a total tick number. newInstance supplies the defaults: an unbounded duration is clamped to
 * FOREVER, and both the tick spacing and the count step follow time unless given.
 */
package a.tlib.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 跟随生命周期的倒计时(CountDownTimer)，owner 销毁时自动 cancel。
 * 第二个参数 millisInFuture 是总时长(按位置传)；start 时立即 tick，之后每 time(即 countDownInterval)
 * 毫秒一次：countDownLis 收到剩余毫秒；countLis 收到累计计时 count(首次为 0，之后每次 tick 加 interval，可清零)。
 * 不传总时长时一直 tick(刷新列表里的倒计时)；到时回调 finishLis。cancel 后可再 start，从头计时。
 */
class TCountDownTimer private constructor(
    owner: LifecycleOwner,
    millisInFuture: Long,
    countDownInterval: Long,
    private val interval: Long
) : CountDownTimer(millisInFuture.coerceAtMost(FOREVER), countDownInterval) {

    companion object {
        /** "一直计时"的时长：CountDownTimer 用开机时长加上它，取 Long.MAX_VALUE 会溢出 */
        private const val FOREVER = Long.MAX_VALUE / 2

        /**
         * For example, newInstance(owner, 60_000) ticks every 1000 ms: countDownLis sees about
         * 60000, 59000, … and countLis sees 0, 1000, 2000, ….
         */
        fun newInstance(
            owner: LifecycleOwner,
            millisInFuture: Long = Long.MAX_VALUE,
            time: Long = 1000,
            countDownInterval: Long = time,
            interval: Long = countDownInterval
        ) = TCountDownTimer(owner, millisInFuture, countDownInterval, interval)
    }

    /** 每次 tick 回调剩余毫秒 */
    @set:JvmName("setCountDownLisProp")
    var countDownLis: ((Long) -> Unit)? = null

    /** 每次 tick 回调累计计时 count */
    @set:JvmName("setCountLisProp")
    var countLis: ((Long) -> Unit)? = null

    /**
     * Like the other renamed setters, this JvmName avoids a clash with the explicit
     * setFinishLis(lis) below, which has the same JVM signature.
     */
    @set:JvmName("setFinishLisProp")
    var finishLis: (() -> Unit)? = null

    /** 累计计时(毫秒)：每次 tick 后加 interval，可置 0 重新累计 */
    @set:JvmName("setCountProp")
    var count: Long = 0

    /** 创建以来的 tick 总次数，不随 count 清零 */
    var absoluteCount: Long = 0
        private set

    init {
        // Registered from the constructor, so the timer must be created on the main thread, as
        // Lifecycle's addObserver requires.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    cancel()
                }
            }
        })
    }

    override fun onTick(millisUntilFinished: Long) {
        // absoluteCount is raised first, so it reads 1 during the first tick's callbacks.
        absoluteCount++
        countDownLis?.invoke(millisUntilFinished)
        // countLis receives count before the step is added, which is why the first value is 0.
        // setCount(0) restarts the sequence from the next tick.
        countLis?.invoke(count)
        // Steps by interval, not by the real tick spacing, so count can advance at a different
        // rate than elapsed time.
        count += interval
    }

    override fun onFinish() {
        finishLis?.invoke()
    }

    fun setCountDownLis(lis: (Long) -> Unit) {
        countDownLis = lis
    }

    fun setCountLis(lis: (Long) -> Unit) {
        countLis = lis
    }

    fun setFinishLis(lis: () -> Unit) {
        finishLis = lis
    }

    fun setCount(count: Long) {
        this.count = count
    }
}
