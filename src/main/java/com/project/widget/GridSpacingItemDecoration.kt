package com.project.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Equal spacing between the columns and rows of a grid with spanCount columns: the outer edges get
 * none, and rows after the first get spacingPx on top. Views with no adapter position get none.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val column = position % spanCount
        outRect.left = column * spacingPx / spanCount
        outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
        outRect.top = if (position >= spanCount) spacingPx else 0
        outRect.bottom = 0
    }
}
