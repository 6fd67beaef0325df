package a.tlib.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 跟随生命周期的倒计时，owner 销毁时自动 cancel。
 * start 时立即 tick，之后每 countDownInterval 毫秒一次：countDownLis 收到剩余毫秒；
 * countLis 收到累计计时 count(首次为 0，之后每次 tick 加 interval，可清零)。
 * 不传 time 时一直 tick(刷新列表里的倒计时)。start 之后到 time 结束回调 finishLis；cancel 后可再 start，从头计时。
 */
class TCountDownTimer private constructor(
    owner: LifecycleOwner,
    private val time: Long,
    private val countDownInterval: Long,
    private val interval: Long
) {
    companion object {
        fun newInstance(
            owner: LifecycleOwner,
            time: Long = Long.MAX_VALUE,
            countDownInterval: Long = 1000,
            interval: Long = countDownInterval
        ) = TCountDownTimer(owner, time, countDownInterval, interval)
    }

    /** 每次 tick 回调剩余毫秒 */
    @set:JvmName("setCountDownLisProp")
    var countDownLis: ((Long) -> Unit)? = null

    /** 每次 tick 回调累计计时 count */
    @set:JvmName("setCountLisProp")
    var countLis: ((Long) -> Unit)? = null

    @set:JvmName("setFinishLisProp")
    var finishLis: (() -> Unit)? = null

    /** 累计计时(毫秒)：每次 tick 后加 interval，可置 0 重新累计 */
    @set:JvmName("setCountProp")
    var count: Long = 0

    /** 创建以来的 tick 总次数，不随 count 清零 */
    var absoluteCount: Long = 0
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var stopAt = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = stopAt - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                finishLis?.invoke()
                return
            }
            absoluteCount++
            countDownLis?.invoke(left)
            countLis?.invoke(count)
            count += interval
            handler.postDelayed(this, countDownInterval)
        }
    }

    init {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    cancel()
                }
            }
        })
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

    fun start(): TCountDownTimer {
        cancel()
        running = true
        val now = SystemClock.elapsedRealtime()
        // Long.MAX_VALUE 表示一直计时，防止相加溢出
        stopAt = if (time > Long.MAX_VALUE - now) Long.MAX_VALUE else now + time
        handler.post(tick)
        return this
    }

    fun cancel() {
        running = false
        handler.removeCallbacks(tick)
    }
}
