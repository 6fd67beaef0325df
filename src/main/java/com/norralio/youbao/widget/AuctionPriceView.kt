/*
 * Shows a bid announcement. setPrice fills the name and price labels, makes the view visible,
 * plays a one-second scale-and-fade-in and starts a timer that hides the view when it completes.
 * The timer subscription is kept in dis, so a later setPrice cancels the pending hide and restarts
 * the countdown. Detaching from the window cancels it as well. The constructor's init call must
 * happen first, because it inflates the layout that supplies both lateinit labels.
 */
package com.norralio.youbao.widget

import a.tlib.utils.gone
import a.tlib.utils.show

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.norralio.youbao.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class AuctionPriceView : RelativeLayout {
    lateinit var tv_price: TextView
    lateinit var tv_name: TextView
    var animatorSet: AnimatorSet? = null
    var dis: Disposable? = null

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?,defStyleAttr: Int) : super(context, attrs,defStyleAttr){
        init()
    }

    private fun init(){
        View.inflate(context,R.layout.view_auction_price,this)
        tv_price = findViewById(R.id.tv_price)
        tv_name = findViewById(R.id.tv_name)
    }

    fun setPrice(name: String,price: String){
        show()
        tv_name.text = "$name 出价成功"
        tv_price.text = "¥$price"
        // Disposing the earlier timer keeps a previous bid's countdown from hiding this newer one
        // early.
        dis?.dispose()
        animatorSet = AnimatorSet()
        val animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f)
        val animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1.0f)
        val animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1.0f)
        animatorSet!!.duration = 1000
        animatorSet!!.interpolator = DecelerateInterpolator()
        animatorSet!!.playTogether(animatorAlpha, animatorX, animatorY)
        animatorSet!!.start()

        // Emits 0 through 5, one per second starting at once, so completion comes about 5 seconds
        // after the call. Only the completion handler acts, and it hides the view on the main
        // thread.
        dis = Observable.intervalRange(0,6,0,1,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            },{

            },{
                gone()
            })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the pending hide, so gone is not called after the view has left the window.
        dis?.dispose()
    }
}
