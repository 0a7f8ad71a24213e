/*
 * Forwards each Glide Target callback to an optional inner target and does nothing for a callback
 * when that target is null. The class is open, so a subclass can override single callbacks and
 * call super to keep forwarding.
 */
package com.common.imagereview.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

open class WrappingTarget<Z>(protected val target: Target<Z>?) : Target<Z> {
    
    /**
     * The request is kept here rather than read from the inner target, so getRequest still answers
     * when target is null.
     */
    private var request: Request? = null

    /**
     * With a null target, cb is never called.
     */
    override fun getSize(cb: SizeReadyCallback) {
        target?.getSize(cb)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        target?.onLoadStarted(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        target?.onLoadFailed(errorDrawable)
    }

    override fun onResourceReady(resource: Z, transition: Transition<in Z>?) {
        target?.onResourceReady(resource, transition)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        target?.onLoadCleared(placeholder)
    }

    override fun getRequest(): Request? {
        return request
    }

    /**
     * The request is set in both places so the inner target's own getRequest matches this
     * wrapper's.
     */
    override fun setRequest(request: Request?) {
        this.request = request
        target?.request = request
    }

    override fun onStart() {
        target?.onStart()
    }

    override fun onStop() {
        target?.onStop()
    }

    override fun onDestroy() {
        target?.onDestroy()
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        target?.removeCallback(cb)
    }
}
