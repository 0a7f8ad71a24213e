/*
 * Shows one still image in a SubsamplingScaleImageView. initData has Glide download the original
 * file through a ProgressTarget with no size limit. When the file arrives it is decoded once to
 * learn its size, and that size picks between a fit-width view for tall images and the view's
 * default fit for others. Success and failure both resume the activity's postponed enter
 * transition and report to onLoadListener. Both handlers return early once the fragment's view is
 * gone.
 */
package com.common.imagereview

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.common.imagereview.glide.ProgressTarget
import com.common.utils.ViewUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment
import project.leo.com.common.R
import java.io.File

/**
 * 图片查看详情
 */
class ImageDetailFragment : BaseDetailFragment() {


    override fun getResourceId(): Int {
        return R.layout.image_detail_fragment
    }


    override fun setSwipeBackEnable(enable: Boolean) {
        // The argument is ignored, so every call turns swipe-back off, whatever value is passed.
        super.setSwipeBackEnable(false)//图片的滑动返回不可用
    }

    override fun doLogicFunc() {
    }

    override fun createPresenterInstance() = null

    @SuppressLint("CheckResult")
    override fun initData() {
        // downloadOnly delivers a File rather than a drawable, and the scale view later reads that
        // file by URI.
        Glide.with(this)
            .load(mImageUrl)
            .downloadOnly(object : ProgressTarget<String, File>(mImageUrl, null) {
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    onLoadListener?.onLoadStart()
                }

                override fun onProgress(bytesRead: Long, expectedLength: Long) {
                    var p = if (expectedLength <= 0) 0 else 100 * bytesRead / expectedLength
                }

                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    //页面已销毁时不再显示
                    if (view == null) return
                    //无法解码的文件按加载失败处理
                    val bitmap = BitmapFactory.decodeFile(resource.absolutePath) ?: return onLoadFailed(null)
                    // The bitmap is used only for its dimensions, which are also passed on to
                    // onLoadSuccess.
                    val bitmapWidth: Int
                    val bitmapHeight: Int
                    bitmapWidth = bitmap.width
                    bitmapHeight = bitmap.height

                    var windWidth: Int = ViewUtils.getScreenWidth(activity!!)
                    var windHeight: Int = ViewUtils.getScreenHeight(activity!!)
                    // Scale that makes the image fill the screen width; for example, a 1080 px
                    // screen and a 540 px wide image give 2.0.
                    var scale = windWidth.toFloat() / bitmapWidth
                    // Tall-image test: the height is at least the screen height and height/width
                    // is at least the screen's ratio; the 0.1 factors cancel and only force
                    // floating-point math. Example: screen 1080x1920 and image 1000x5000 give 5000
                    // >= 1920 and 0.5 >= about 0.178, so this branch runs; a 1000x800 image fails
                    // the first test.
                    if (bitmapHeight >= windHeight && bitmapHeight * 0.1 / bitmapWidth >= windHeight * 0.1 / windWidth
                    ) {
                        // A center-crop minimum scale lets the image fill the width; the initial
                        // state uses the fit-width scale, centred on source point (0, 0) with
                        // orientation 0.
                        view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        view!!.findViewById<SubsamplingScaleImageView>(R.id.image)
                            .setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(scale, PointF(0f, 0f), 0))
                    } else {
                        // Other images get the custom minimum scale and the default initial state;
                        // a double tap centres on the tapped point and zooms without animation.
                        view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                        view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setImage(ImageSource.uri(Uri.fromFile(resource)))
                        view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                    }
                    // Started only after setImage, so the entering transition runs with the image
                    // already set.
                    ActivityCompat.startPostponedEnterTransition(activity!!)
                    onLoadListener?.onLoadSuccess(bitmapWidth, bitmapHeight)
                }

                // Reached directly for files that cannot be decoded, as well as from Glide.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (view == null) return
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                    // Shows the bundled default image in place of the failed one.
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setImage(ImageSource.resource(R.mipmap.imageloader_default))
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                    // Still resumes the transition, so the entering activity does not stay
                    // postponed after a failure.
                    ActivityCompat.startPostponedEnterTransition(activity!!)
                    onLoadListener?.onLoadFailed()
                }

                override fun getSize(cb: SizeReadyCallback) {
                    // SIZE_ORIGINAL asks Glide for the file without any target size.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                }

                override fun getGranualityPercentage(): Float {
                    return 1.0f
                }
            })
    }


    companion object {
        fun newInstance(imageUrl: String): ImageDetailFragment {
            val fragment = ImageDetailFragment()
            val args = Bundle()
            args.putString("url", imageUrl)
            fragment.arguments = args
            return fragment
        }
    }

}
