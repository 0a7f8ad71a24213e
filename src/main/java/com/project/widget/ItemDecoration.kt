/*
 * Draws a timeline beside each RecyclerView item: a circle near the item's top, with a line above
 * it and a line below it, inside a left gutter reserved through getItemOffsets. Default sizes in
 * dp can be replaced by an optional DecorationBuild, where a zero value keeps the default. The
 * line above the first item and the line below the item at size − 1 can each be hidden.
 */
package com.project.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.amap.api.navi.R
import com.common.utils.ViewUtils

class ItemDecoration(context: Context, private var build: DecorationBuild?) : RecyclerView.ItemDecoration() {

    private val mPaint= Paint()

    private var mMarginLeftLine: Float = ViewUtils.dp2px(15f)
    private var mMarginRightLine: Float = ViewUtils.dp2px(8f)
    private var mMarginTopCircle: Float = ViewUtils.dp2px(13f)
    private var mCircleRadius: Float = ViewUtils.dp2px(3f)
    private var drawFirstTopLine = false
    private var drawLastBottomLine = false
    /**
     * Item count used to find the last position; left at 0, the last index is −1.
     */
    private var mTotalSize = 0


    init {
        mPaint.color=ContextCompat.getColor(context, R.color.amap_navi_color_forbidden_red_bg)
        mPaint.isAntiAlias = true
        mPaint.strokeWidth= ViewUtils.dp2px(1f)
        initBuildConfig()
    }

    private fun initBuildConfig() {
        // Without a build, every default stays, and the first item's top line stays hidden because
        // drawFirstTopLine starts false.
        build ?: return
        mMarginLeftLine = formatValue(mMarginLeftLine, build!!.marginLeftLine)
        mMarginRightLine = formatValue(mMarginRightLine, build!!.marginRightLine)
        mMarginTopCircle = formatValue(mMarginTopCircle, build!!.marginTopCircle)
        mCircleRadius = formatValue(mCircleRadius, build!!.circleRadius)
        mTotalSize = formatValue(mTotalSize.toFloat(), build!!.size.toFloat()).toInt()
        drawFirstTopLine = !build!!.hideTop
        drawLastBottomLine = !build!!.hideBottom
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        // Reserves the left margin plus the right margin; with the defaults, 15 + 8 = 23 dp, the
        // line sits 8 dp left of the item and 15 dp into the gutter.
        outRect.left = (mMarginLeftLine+mMarginRightLine).toInt()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(childView)
            val x=  childView.left - mMarginRightLine
            val y = childView.top + mMarginTopCircle
            c?.drawCircle(x, y,mCircleRadius, mPaint)
            // The segment above the circle is skipped only for position 0 when the top line is
            // hidden.
            if (position == 0 && !drawFirstTopLine){
            }else if (position != 0 || drawFirstTopLine && position == 0) {
                c.drawLine(x,childView.top.toFloat(), x, y - mCircleRadius, mPaint)
            }
            // The segment below the circle is skipped only for the last position, and only when
            // hideBottom is set.
            if (position == (mTotalSize-1) && !drawLastBottomLine){
            }else if (position != (mTotalSize-1)|| drawLastBottomLine && position == (mTotalSize-1) ) {
                c.drawLine(x,y+mCircleRadius, x, childView.bottom.toFloat(), mPaint)
            }
        }
    }

    /**
     * Zero means unset: formatValue(15 dp, 0f) keeps 15 dp, while formatValue(15 dp, 20f) gives
     * 20.
     */
    private fun formatValue(originValue: Float, targetValue: Float) = if (targetValue == 0f) originValue else targetValue
}
