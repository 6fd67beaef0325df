/*
 * Builds one spannable text in segments, and each segment can be given its own pixel size.
 */
package com.norralio.youbao.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

/**
 * 分段设置文字样式：getBuilder(第一段).size(px).append(下一段).size(px).into(textView)，样式作用于最近一段。
 */
object RxKtTextTool {

    fun getBuilder(text: CharSequence) = Builder(text)

    /**
     * The pending segment waits in text and size until append or into flushes it, so a size call
     * affects only that pending segment.
     */
    class Builder(private var text: CharSequence) {
        private val builder = SpannableStringBuilder()
        private var size = -1

        fun size(px: Int): Builder {
            size = px
            return this
        }

        fun append(text: CharSequence): Builder {
            flush()
            this.text = text
            return this
        }

        fun into(textView: TextView) {
            flush()
            textView.text = builder
        }

        private fun flush() {
            val start = builder.length
            builder.append(text)
            if (size > 0) builder.setSpan(AbsoluteSizeSpan(size), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Resetting size keeps the next segment unstyled unless it gets its own size call; for
            // example, size(30) on the first segment does not carry over to the second.
            size = -1
        }
    }
}
