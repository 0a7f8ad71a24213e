/*
 * Spaces RecyclerView items with a gap below each item at adapter position 1 or later, and paints
 * that gap when a color resource is given. getItemOffsets reserves the gap and onDraw fills the
 * same band under each visible child, so both must use the same position test.
 */
package com.project.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.utils.ViewUtils

class CustomItemDecoration(context: Context, marginWidthDp: Int,
marginColor: Int = -1) : RecyclerView
.ItemDecoration() {
    private var marginWidthPx: Int = ViewUtils.dp2px(marginWidthDp.toFloat()).toInt()
    // Stays null when marginColor is -1, which makes onDraw return at once and leaves the gap
    // unpainted.
    private var dividerPaint: Paint? = null

    init {
        if (marginColor != -1) {
            dividerPaint = Paint()
            dividerPaint?.color = ContextCompat.getColor(context, marginColor)
        }
    }

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?,
                                state: RecyclerView
    .State?) {
        // Position 0, NO_POSITION (-1) and a null parent all get no offset, so items at positions
        // 0, 1 and 2 get none, a gap and a gap.
        if (0 < (parent?.getChildAdapterPosition(view) ?: 0)) {
            outRect?.bottom = marginWidthPx
        }
    }

    override fun onDraw(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
        if (null == dividerPaint) {
            return
        }
        parent?.let {
            val childCount = it.childCount
            val left = it.paddingLeft.toFloat()
            val right = (it.width - it.paddingRight).toFloat()

            for (i in 0 until childCount) {
                val childView = it.getChildAt(i)
                // Only items given the bottom offset get a divider, as in getItemOffsets.
                if (it.getChildAdapterPosition(childView) <= 0) continue
                val top = (childView.bottom).toFloat()
                // The band runs from the child's bottom edge down by the reserved gap, between the
                // parent's left and right padding.
                val bottom = (childView.bottom + marginWidthPx).toFloat()

                c?.drawRect(left, top, right, bottom, dividerPaint!!)
            }
        }

    }
}
