/*
 * Uses getZoomInfo to record a thumbnail's screen rectangle. ZoomInfo is Parcelable, so the
 * rectangle can be carried in a Bundle. zoom maps a full-size view onto that rectangle with
 * translation and scale. Running the animation in one direction grows the view from the thumbnail;
 * the other shrinks it back. Background fades and the slide-off exit run alongside, and all of
 * them share the same duration.
 */
package com.common.imagereview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * The viewer's enter and exit animations: a page zooms up from the tapped thumbnail and back
 * down into it.
 */
object ZoomAnimationUtils {

    /**
     * Duration in milliseconds for every animation here.
     */
    private const val DURATION = 300L

    /**
     * Where a view sits on the screen, and its size.
     */
    class ZoomInfo(val screenX: Int, val screenY: Int, val width: Int, val height: Int) : Parcelable {

        /**
         * Reads in the order writeToParcel writes: x, y, width, height. Changing one order without
         * the other swaps the fields.
         */
        constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt(), source.readInt())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(screenX)
            dest.writeInt(screenY)
            dest.writeInt(width)
            dest.writeInt(height)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ZoomInfo> {
                override fun createFromParcel(source: Parcel): ZoomInfo = ZoomInfo(source)
                override fun newArray(size: Int): Array<ZoomInfo?> = arrayOfNulls(size)
            }
        }
    }

    fun getZoomInfo(view: View): ZoomInfo {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return ZoomInfo(location[0], location[1], view.width, view.height)
    }

    /** Animates target between its own place (at 1) and the rect of info (at 0). */
    private fun zoom(info: ZoomInfo, target: View, up: Boolean, listener: Animator.AnimatorListener?) {
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        // A top-left pivot keeps the top-left corner fixed while scaling, so translation alone
        // puts it on the thumbnail's corner.
        target.pivotX = 0f
        target.pivotY = 0f
        // The screen location includes the target's current translation, so subtracting it gives
        // the untranslated position. Example: a thumbnail at x 100 and a target laid out at x 0
        // give dx 100.
        val dx = info.screenX - (location[0] - target.translationX)
        val dy = info.screenY - (location[1] - target.translationY)
        // Example: a 270 px wide thumbnail and a 1080 px target give sx 0.25. A target with zero
        // size keeps scale 1 rather than getting an infinite scale.
        val sx = if (target.width > 0) info.width / target.width.toFloat() else 1f
        val sy = if (target.height > 0) info.height / target.height.toFloat() else 1f
        // When up is true the property runs from the thumbnail value to full size; otherwise it
        // runs in reverse.
        fun anim(property: android.util.Property<View, Float>, thumb: Float, full: Float) =
            if (up) ObjectAnimator.ofFloat(target, property, thumb, full) else ObjectAnimator.ofFloat(target, property, full, thumb)
        val set = AnimatorSet()
        set.playTogether(
            anim(View.TRANSLATION_X, dx, 0f),
            anim(View.TRANSLATION_Y, dy, 0f),
            anim(View.SCALE_X, sx, 1f),
            anim(View.SCALE_Y, sy, 1f)
        )
        set.duration = DURATION
        // The listener is optional for zooming up; startZoomDownAnim requires one.
        listener?.let { set.addListener(it) }
        set.start()
    }

    fun startZoomUpAnim(info: ZoomInfo, target: View, listener: Animator.AnimatorListener?) {
        zoom(info, target, true, listener)
    }

    fun startZoomDownAnim(info: ZoomInfo, target: View, listener: Animator.AnimatorListener) {
        zoom(info, target, false, listener)
    }

    /**
     * Sets drawable as the view's background and fades its alpha from fromAlpha to toAlpha.
     */
    fun startBackgroundAlphaAnim(view: View, drawable: ColorDrawable, fromAlpha: Int, toAlpha: Int) {
        view.background = drawable
        val animator = ValueAnimator.ofInt(fromAlpha, toAlpha)
        // Each frame writes the current value into the drawable, which the view shows as its
        // background.
        animator.addUpdateListener { drawable.alpha = it.animatedValue as Int }
        animator.duration = DURATION
        animator.start()
    }

    /**
     * Moves the view off the bottom, or off the top when isUp.
     */
    fun selfToBottomTranslate(isUp: Boolean, view: View, listener: Animation.AnimationListener) {
        // The end y is measured in the view's own heights: 1 moves it down one full height, and -1
        // moves it up one.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, if (isUp) -1f else 1f
        )
        animation.duration = DURATION
        // A TranslateAnimation does not move the view itself, so fillAfter keeps it drawn at the
        // end position instead of snapping back.
        animation.fillAfter = true
        animation.setAnimationListener(listener)
        view.startAnimation(animation)
    }
}
