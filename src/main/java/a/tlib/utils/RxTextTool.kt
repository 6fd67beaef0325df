/*
 * Builds styled text on one SpannableStringBuilder. Each append records where the new segment
 * starts. Every set call spans from that start to the current end, so styles stack on the latest
 * segment only.
 */
package a.tlib.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * 富文本：getBuilder("a").setTextColor(..).append("b").setBold().into(tv)，
 * set 系列作用于最近一次 append(或 getBuilder)的那段文字
 */
object RxTextTool {

    fun getBuilder(text: CharSequence): Builder = Builder().append(text)

    class Builder {
        private val ssb = SpannableStringBuilder()
        // Start of the most recent segment. For example, getBuilder("￥").append("99") leaves it at
        // 1, so setBold covers "99".
        private var start = 0
        private var hasClick = false

        fun append(text: CharSequence?): Builder {
            start = ssb.length
            ssb.append(text ?: "")
            return this
        }

        private fun span(span: Any): Builder {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from growing this span. append(null)
            // makes an empty segment, so the next set call spans nothing.
            ssb.setSpan(span, start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun setTextColor(@ColorInt color: Int): Builder = span(ForegroundColorSpan(color))

        fun setClickSpan(span: ClickableSpan): Builder {
            hasClick = true
            return span(span)
        }

        /** 字号缩放倍数 */
        fun setProportion(proportion: Float): Builder = span(RelativeSizeSpan(proportion))

        fun setBold(): Builder = span(StyleSpan(Typeface.BOLD))

        // Returns the builder's own buffer, so later appends also change what was returned.
        fun create(): SpannableStringBuilder = ssb

        fun into(tv: TextView?) {
            tv ?: return
            if (hasClick) {
                // Without LinkMovementMethod the ClickableSpans receive no touches. A highlight
                // color of 0 removes the press highlight.
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.highlightColor = 0
            }
            tv.text = ssb
        }
    }
}
