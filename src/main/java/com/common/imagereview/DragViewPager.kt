/*
 * Touch events flow through three steps: dispatchTouchEvent feeds each one to the tap detector
 * first; onInterceptTouchEvent records where a gesture starts and takes over the gesture once
 * startsDrag accepts it; onTouchEvent then moves the current page and the background. downX, downY
 * and dragging are shared across these steps and reset on each ACTION_DOWN. A page-change listener
 * keeps pageScrollState current, so a sideways swipe already under way is never turned into a
 * vertical drag. setCurrentShowView must be called before drags or taps do anything, since both
 * need a current view.
 */
package com.common.imagereview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Image-viewer pager: pages sideways as usual; a vertical drag that starts downwards moves the
 * current page (set by setCurrentShowView) and fades the background, and releasing it far enough
 * reports onPictureRelease. A single tap reports onPictureClick.
 */
class DragViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * isUp is true when the finger is released above where it went down. percent is 1 with no
     * movement and 0 at a full pager height or more.
     */
    interface IAnimClose {
        fun onPictureClick(view: View)
        fun onPictureRelease(view: View, isUp: Boolean, percent: Float)
    }

    private var currentShowView: View? = null
    private var iAnimClose: IAnimClose? = null
    /**
     * The system's minimum movement before a gesture counts as a scroll; a drag needs a downward
     * move larger than this.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var pageScrollState = SCROLL_STATE_IDLE

    /**
     * onSingleTapConfirmed fires only once the tap can no longer become a double tap. Returning
     * false when there is no current view leaves the tap unreported.
     */
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val view = currentShowView ?: return false
            iAnimClose?.onPictureClick(view)
            return true
        }
    })

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                pageScrollState = state
            }
        })
    }

    fun setCurrentShowView(view: View) {
        currentShowView = view
    }

    fun setIAnimClose(listener: IAnimClose) {
        iAnimClose = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Fed before super, so the detector sees the whole stream whichever child ends up
        // consuming it.
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // rawX and rawY are screen coordinates, so the drag distance does not depend on
                // the view the event is relative to.
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            // Returning true takes the rest of the gesture away from the page; the following moves
            // arrive in onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (startsDrag(ev)) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A single-finger move mostly downwards, past the touch slop, while no page change runs.
     */
    private fun startsDrag(ev: MotionEvent): Boolean {
        val dx = ev.rawX - downX
        val dy = ev.rawY - downY
        // Example with a slop of 24 px: dx 10, dy 30 starts a drag (30 > 24 and 30 > 20), while dx
        // 20, dy 30 does not (30 < 40). A negative dy never qualifies, so only downward moves
        // start a drag.
        dragging = currentShowView != null && ev.pointerCount == 1 && pageScrollState == SCROLL_STATE_IDLE &&
            dy > touchSlop && dy > Math.abs(dx) * 2
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A page that takes no touches leaves the moves to this method, not to the intercept.
        if (!dragging && !(ev.actionMasked == MotionEvent.ACTION_MOVE && startsDrag(ev))) return super.onTouchEvent(ev)
        // Without a current view there is nothing to move, so normal paging handles the event.
        val view = currentShowView ?: return super.onTouchEvent(ev)
        val dy = ev.rawY - downY
        // With height 1000 and dy 300, percent is 0.7 and the background alpha becomes 178.
        // Math.max keeps the divisor at least 1 when the pager has not been laid out.
        val percent = 1f - Math.min(1f, Math.abs(dy) / Math.max(1, height))
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                view.translationY = dy
                background?.alpha = (255 * percent).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The release threshold is a sixth of the pager height, for example 200 px for
                // 1200. Below it, or with no listener, the page springs back in 200 ms and the
                // background turns fully opaque.
                if (Math.abs(dy) > height / 6f && iAnimClose != null) {
                    iAnimClose?.onPictureRelease(view, dy < 0, percent)
                } else {
                    view.animate().translationY(0f).setDuration(200).start()
                    background?.alpha = 255
                }
            }
        }
        // Every event of a drag is consumed, so the pager does not page during it.
        return true
    }
}
