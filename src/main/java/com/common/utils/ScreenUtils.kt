/*
 * Reads the screen's pixel height from the context's display metrics.
 */
package com.common.utils

import android.content.Context

object ScreenUtils {

    /**
     * Screen height in pixels.
     */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
