/*
 * A TRecyclerView for message lists that turns off overscroll, pauses Glide image loading while a
 * fling settles and resumes it when idle or dragging. It also arbitrates touch with its parent:
 * every event first blocks parent interception, and a move that is mostly horizontal since the
 * down point releases it, so horizontal swipes reach the parent while vertical scrolls stay in the
 * list.
 */
package com.norralio.youbao.widget

import a.tlib.widget.TRecyclerView
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.math.abs

/**
 * 基于 RecyclerView 做的消息展示
 */
open class MsgRecyclerView : TRecyclerView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        overScrollMode = OVER_SCROLL_NEVER
        // Property initializers run before the constructor body calls init(), so the listener is
        // already built here.
        addOnScrollListener(imageLoadScrollListener)
    }

    //网络图片滑动加载监听
    private val imageLoadScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            //惯性滑动时暂停加载图片，空闲或拖动时恢复加载，使滑动更流畅
            try {
                // Pause and resume act on the request manager Glide returns for this view's
                // context.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (context != null) {
                            Glide.with(context).resumeRequests()
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (context != null) {
                            Glide.with(context).pauseRequests()
                        }

                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * These hold the ACTION_DOWN coordinates, not deltas.
     */
    var dx = 0f
    var dy = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs for every event, so each gesture starts with the parent barred from intercepting.
        parent.requestDisallowInterceptTouchEvent(true)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // Releases the parent when |x| > 4/3·|y| from the down point: down (0,0), move
                // (40,27) gives 36 < 40 and the parent may intercept; move (40,30) gives 40 < 40,
                // false, so the list keeps the gesture.
                if (abs(ev.getY() - dy) / 3 * 4 < abs(ev.getX() - dx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                dx = ev.x
                dy = ev.y
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
