package com.common.imagereview.glide

import com.bumptech.glide.request.target.Target

/**
 * A Glide target for the load of model that can be told the download progress; updates come at
 * most every getGranualityPercentage() percent.
 */
abstract class ProgressTarget<T, Z>(val model: T?, target: Target<Z>?) : WrappingTarget<Z>(target) {

    abstract fun onProgress(bytesRead: Long, expectedLength: Long)

    open fun getGranualityPercentage(): Float = 1.0f
}
