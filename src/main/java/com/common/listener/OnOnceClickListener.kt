package com.common.listener

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when MIN_INTERVAL has passed since the last one it passed, so a quick
 * double tap cannot fire twice.
 */
abstract class OnOnceClickListener : View.OnClickListener {

    private var lastClickTime = -MIN_INTERVAL

    abstract fun onOnceClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_INTERVAL) return
        lastClickTime = now
        onOnceClick(v)
    }

    companion object {
        private const val MIN_INTERVAL = 500L
    }
}
