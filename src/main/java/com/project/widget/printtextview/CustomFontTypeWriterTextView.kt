/*
 * Text view that prints its text in stages through a PrintSpanGroup. printText builds a group from
 * the text and printTime and starts it on this view. Null or empty text is ignored, leaving any
 * earlier group and the current text untouched. The single-argument constructor passes a null
 * attribute set.
 */
package com.project.widget.printtextview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet

import com.jennifer.andy.simpleeyes.widget.font.PrintSpanGroup

class CustomFontTypeWriterTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null)

    private var mSloganSpanGroup: PrintSpanGroup? = null

    fun printText(text: String?, printTime: Long = 0) {
        if (!TextUtils.isEmpty(text)) {
            mSloganSpanGroup = PrintSpanGroup(text!!, printTime)
            mSloganSpanGroup?.startPrint(this)
        }
    }
}
