/*
 * An overlay that shows one of four animated banners: auction won, bid placed, payment done, or
 * sold out. Each public method calls the private show, which hides all four RelativeLayouts,
 * replays the shared anime set, makes the overlay visible and reveals only the chosen banner, then
 * fills in that banner's text. When anime ends, lis waits 2 seconds and hides the whole overlay
 * only if no newer run has restarted the animation.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.AnimUtils
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.goneView
import a.tlib.utils.show
import a.tlib.utils.showView
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R

class AuctionAnimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_auction_anime, this)
        // The gradient is applied once, here, so its width comes from the text the layout gives at
        // inflation, not from prices set later.
        findViewById<TextView>(R.id.tv_price1).setGradient()
        findViewById<TextView>(R.id.tv_price2).setGradient()
    }

    /**
     * @param price 拍卖成功的价格
     */
    fun showWinAuction(name: String, price: String) {
        // Both price views receive the same text, prefixed with ¥.
        show(findViewById<RelativeLayout>(R.id.rl_1))
        findViewById<TextView>(R.id.tv_title1).text = "恭喜${name}中拍"
        findViewById<RTextView>(R.id.tv_price1).text = "¥$price"
        findViewById<RTextView>(R.id.tv_price11).text = "¥$price"
    }

    /**
     * @param name 拍卖人的名字
     * @param price 出价的价格
     */
    fun showBidPrice(name: String, price: String) {
        show(findViewById<RelativeLayout>(R.id.rl_2))
        // The name is drawn in white and the appended "出价" in c_c83.
        RxTextTool.getBuilder(name)
            .setTextColor(getcolor(R.color.white))
            .append("出价")
            .setTextColor(getcolor(R.color.c_c83))
            .into(findViewById<TextView>(R.id.tv_title2))
        findViewById<RTextView>(R.id.tv_price2).text = "¥$price"
        findViewById<RTextView>(R.id.tv_price22).text = "¥$price"
    }

    /**
     * @param name 中拍人名字
     */

    fun showPay(name: String) {
        show(findViewById<RelativeLayout>(R.id.rl_3))
        RxTextTool.getBuilder(name)
            .setTextColor(getcolor(R.color.white))
            .append("付款成功")
            .setTextColor(getcolor(R.color.c_c83))
            .into(findViewById<TextView>(R.id.tv_title3))
    }

    fun showSellOut() {
        show(findViewById<RelativeLayout>(R.id.rl_4))
        findViewById<TextView>(R.id.tv_title4).text = "心爱的商品售罄啦！"
    }

    /**
     * Calls from the four public methods can overlap, so hiding every banner first ensures that
     * only one is visible at a time.
     */
    private fun show(view: View) {
        goneView(
            findViewById<RelativeLayout>(R.id.rl_1),
            findViewById<RelativeLayout>(R.id.rl_2),
            findViewById<RelativeLayout>(R.id.rl_3),
            findViewById<RelativeLayout>(R.id.rl_4)
        )
        // Calling this while anime is running restarts it, which also resets the 2-second hide
        // check in lis.
        startAnimation(anime)
        this.show()
        showView(view)
    }

    val lis = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationRepeat(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            postDelayed({
                // The check skips the hide when a later show has restarted anime during the delay.
                // Exceptions from gone are swallowed.
                if (anime.hasEnded())
                    try {
                        this@AuctionAnimeView.gone()
                    } catch (ex: Exception) {
                    }
            }, 2000)
        }

    }


    private fun TextView.setGradient() {
        // Width is estimated as text size times character count. For example, a size of 40 px and
        // 5 characters gives a gradient 200 px wide; CLAMP repeats the edge colour beyond that.
        val textWidth = paint.textSize * text.length
        val mLinearGradient = LinearGradient(0f, 0f, textWidth, 0f, intArrayOf(Color.parseColor("#FFD373"), Color.parseColor("#EBAD4A"), Color.parseColor("#FDCD61")), floatArrayOf(1f, 0.5f, 1f), Shader.TileMode.CLAMP)
        paint.shader = mLinearGradient
        invalidate()
    }


    /**
     * The set is built lazily on the first show, when lis is already assigned. AnimationSet(true)
     * makes the alpha and scale animations share one interpolator.
     */
    val anime: AnimationSet by lazy {
        val anime1 = AnimUtils.alphaAnim(0.5f, 1f, 500, 0)
        val anime2 = AnimUtils.scaleAnim(500, 0.5f, 1.0f, 0)
        AnimationSet(true).apply {
            addAnimation(anime1)
            addAnimation(anime2)
            setAnimationListener(lis)
        }
    }

}
