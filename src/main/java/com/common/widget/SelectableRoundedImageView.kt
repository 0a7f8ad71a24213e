package com.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An ImageView clipped to corners that are rounded each by its own radius.
 */
class SelectableRoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Radii in px as Path wants them: x and y of top-left, top-right, bottom-right, bottom-left. */
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val bounds = RectF()

    fun setCornerRadiiDP(leftTop: Float, rightTop: Float, leftBottom: Float, rightBottom: Float) {
        val density = resources.displayMetrics.density
        floatArrayOf(leftTop, rightTop, rightBottom, leftBottom).forEachIndexed { i, r ->
            radii[2 * i] = r * density
            radii[2 * i + 1] = r * density
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.onDraw(canvas)
            return
        }
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
