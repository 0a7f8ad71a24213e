/*
 * Builds styled text in segments. The setters only store pending styles; append and create flush
 * the pending segment into the SpannableStringBuilder with spans over exactly its range, then
 * clear the styles. Example: getBuilder("Hi").setForegroundColor(red).append("there").create()
 * gives "Hithere", with red only on the first two characters.
 */
package com.common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

object SpannableStringUtils {

    fun getBuilder(text: CharSequence): Builder = Builder(text)

    /**
     * Each setXxx styles the segment started last: the initial text or the latest append.
     */
    class Builder internal constructor(private var text: CharSequence) {

        private val builder = SpannableStringBuilder()
        // -1 means no size has been set.
        private var proportion = -1f
        private var foregroundColor: Int? = null
        private var clickSpan: ClickableSpan? = null

        fun setProportion(proportion: Float): Builder {
            this.proportion = proportion
            return this
        }

        fun setForegroundColor(color: Int): Builder {
            foregroundColor = color
            return this
        }

        fun setClickSpan(span: ClickableSpan): Builder {
            clickSpan = span
            return this
        }

        fun append(text: CharSequence): Builder {
            flush()
            this.text = text
            return this
        }

        fun create(): SpannableStringBuilder {
            flush()
            return builder
        }

        private fun flush() {
            // start and end cover only this segment. EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge unstyled.
            val start = builder.length
            builder.append(text)
            val end = builder.length
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            if (proportion != -1f) builder.setSpan(RelativeSizeSpan(proportion), start, end, flag)
            // The click span goes first, so a set colour is drawn over its link colour.
            clickSpan?.let { builder.setSpan(it, start, end, flag) }
            foregroundColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flag) }
            // Cleared so styles do not carry over to the next segment; a second create appends an
            // empty segment.
            text = ""
            proportion = -1f
            foregroundColor = null
            clickSpan = null
        }
    }
}
