/*
 * Provides display and view helpers: sp and dp to pixel conversion using the application context's
 * display metrics, cached screen size, visibility toggles, a scroll check for an EditText, and an
 * estimate of soft-keyboard height. Screen width and height are stored in the singleton after the
 * first call that returns a non-zero value, and later calls ignore the Activity passed in.
 * isSoftInputVisible depends on getContentViewInvisibleHeight, which measures how far the content
 * view extends below the visible window frame.
 */
package com.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

object ViewUtils {

    /**
     * Cached in pixels; 0 means not yet measured, so a measurement that returns 0 is repeated on
     * every call.
     */
    private var s_screenWidth: Int = 0

    private var s_screenHeight: Int = 0

    /**
     * SP转px
     */
    fun sp2dp(spValue: Float): Float {
        // Returns pixels, scaling the sp value by the display density and the user's font scale.
        val fontScale = ContextUtils.getAppContext()?.resources?.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, fontScale)
    }

    /**
     * dp转px
     */
    fun dp2px(dpValue: Float): Float {
        val dm = ContextUtils.getAppContext()?.resources?.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm)
    }

    /**
     * 获取屏幕的高度
     */
    fun getScreenHeight(activity: Activity): Int {
        if (s_screenHeight == 0) {
            val wm = activity.windowManager
            val display = wm?.defaultDisplay
            val size = Point()
            // If there is no window manager or display, the Point stays at 0,0 and the cache stays
            // unset.
            display?.getSize(size)
            s_screenHeight = size.y
        }
        return s_screenHeight
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(activity: Activity): Int {
        if (s_screenWidth == 0) {
            val wm = activity.windowManager
            val display = wm?.defaultDisplay
            val point = Point()
            display?.getSize(point)
            s_screenWidth = point.x
        }
        return s_screenWidth
    }

    /**
     * 设置控件的显示与隐藏
     */
    fun setViewVisible(isVisible: Boolean, view: View?) {
        if (view == null) {
            return
        }
        // GONE also frees the view's layout space, unlike setViewInVisible; the property is only
        // written when the value changes.
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    fun setViewInVisible(isVisible: Boolean, view: View?) {
        if (view == null) {
            return
        }
        // Here true hides the view but keeps its layout space (INVISIBLE), and false shows it.
        val visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /**
     * 这个View是否可以垂直滚动
     *
     * @param editText editText
     * @return 是否可以垂直滚动
     */
    fun canVerticalScroll(editText: EditText): Boolean {
        // scrollY 垂直方向已滚动的距离
        val scrollY = editText.scrollY
        // 计算内容的垂直方向的实际尺寸
        val layout = editText.layout
        // Content height minus the inner visible height; the result is true when the view is
        // already scrolled down or not yet at the bottom. Example: layout 500, view 300 with 20
        // padding top and bottom gives a range of 240, and scrollY 0 gives 0 < 239, so true.
        val scrollRange = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)

        return if (scrollRange == 0) {
            false
        } else scrollY > 0 || scrollY < scrollRange - 1
    }

    fun isSoftInputVisible(context: Context?): Boolean {

        // 200 pixels is the default threshold above which the hidden height counts as a keyboard.
        return isSoftInputVisible(context, 200)
    }

    fun isSoftInputVisible(context: Context?, minHeightOfSoftInput: Int): Boolean {

        return getContentViewInvisibleHeight(context) >= minHeightOfSoftInput
    }

    fun getContentViewInvisibleHeight(context: Context?): Int {
        var softInputHeight = 0

        if (context is Activity) {

            val activity = context
            //计算像素
            val contentView = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
            val outRect = Rect()
            contentView.getWindowVisibleDisplayFrame(outRect)

            // The gap between the content child's bottom and the bottom of the visible window
            // frame grows by whatever the keyboard covers; a context that is not an Activity
            // yields 0.
            softInputHeight = contentView.bottom - outRect.bottom
        }

        return softInputHeight
    }

}
