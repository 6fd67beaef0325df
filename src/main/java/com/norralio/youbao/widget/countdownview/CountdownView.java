/*
 * A TextView that shows the remaining time as HH:mm:ss through formatTime, driven by a one-second
 * CountDownTimer that start creates and that stop or detaching cancels. mRemainTime follows each
 * tick, so getRemainTime gives the last shown value even after stop. onFinish zeroes it and calls
 * the end listener.
 */
package com.norralio.youbao.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时控件：start(毫秒) 后每秒刷新剩余时间（天数折算进小时，HH:mm:ss），到 0 时回调结束监听。
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CountDownTimer mTimer;
    private long mRemainTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(formatTime(0));
    }

    /**
     * 开始倒计时；不大于 0 时直接显示 00:00:00，不回调结束监听
     */
    public void start(long millisecond) {
        // Cancels any running timer first, so two timers never both write the text or fire the end
        // listener twice.
        stop();
        mRemainTime = Math.max(millisecond, 0);
        setText(formatTime(mRemainTime));
        if (mRemainTime <= 0) return;
        mTimer = new CountDownTimer(mRemainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainTime = millisUntilFinished;
                setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mRemainTime = 0;
                setText(formatTime(0));
                if (mOnCountdownEndListener != null) mOnCountdownEndListener.onEnd(CountdownView.this);
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.mOnCountdownEndListener = onCountdownEndListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, no end callback arrives; showing the countdown again needs another
        // start, for example with getRemainTime().
        stop();
    }

    /**
     * 剩余毫秒转为 时:分:秒，不足一秒的部分向上取整（还剩 0.5 秒时显示 00:00:01），天数折算进小时
     */
    public static String formatTime(long millisecond) {
        // Adding 999 before dividing rounds up: 1000 ms gives 1 second, 1001 ms gives 2.
        long seconds = (Math.max(millisecond, 0) + 999) / 1000;
        // Hours aren't capped at 24: 90061000 ms is 90061 s, shown as 25:01:01.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
