/*
 * Shows one animated GIF in an ImageView. Glide loads it from initData, or from onResume 500 ms
 * after the first resume whose URL ends in "gif". The request listener stores the decoded size and
 * reports start, success or failure to onLoadListener. A Timer then polls the Glide request every
 * 100 ms on a background thread. Once the request ends or the fragment is leaving, the timer
 * resumes the activity's postponed enter transition on the main thread.
 */
package com.common.imagereview

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment
import project.leo.com.common.R
import java.util.Timer
import java.util.TimerTask

/**
 * GIF图片查看详情
 */
class GifDetailFragment : BaseDetailFragment() {

    /**
     * Intrinsic size of the loaded GIF, set in onResourceReady; both stay 0 until a resource
     * arrives.
     */
    var picWidth = 0
    var picHeight = 0

    /**
     * Set once the delayed load has been scheduled, so later resumes do not schedule it again; it
     * stays false for URLs that do not end in "gif", so those are checked again on every resume.
     */
    private var mIsFirstResume = false

    override fun onResume() {
        super.onResume()
        if (!mIsFirstResume) {
            // The suffix test ignores case, so "a.GIF" also qualifies.
            if ((mImageUrl as String).toLowerCase().endsWith("gif")) {
                mIsFirstResume = true
                //延时期间页面可能已关闭
                Handler().postDelayed(Runnable { if (view != null) initGifData() }, 500)
            }
        }
    }

    override fun getResourceId(): Int {
        return R.layout.image_gif_fragment
    }

    override fun doLogicFunc() {
        // initGifData loads into this view with !!, so this must run before any load starts.
        mGifImageView = rootView?.findViewById<ImageView>(R.id.gif_image)
    }

    override fun initData() {
        initGifData()
    }

    @SuppressLint("CheckResult")
    private fun initGifData() {
        //通过Glide加载图片
        onLoadListener?.onLoadStart()
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
        var target = Glide.with(this)
            .asGif()
            .load(mImageUrl)
            .thumbnail(0.1f)
            .apply(options)
            .listener(object : RequestListener<GifDrawable> {

                // Returning false lets Glide still put the drawable into the target view.
                override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    picWidth = resource.intrinsicWidth
                    picHeight = resource.intrinsicHeight
                    onLoadListener?.onLoadSuccess(picWidth, picHeight)
                    return false
                }

                // Returning false keeps Glide's own failure handling for the target.
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                    onLoadListener?.onLoadFailed()
                    return false
                }
            })
            .into(mGifImageView!!)
        var request = target.request
        // TimerTask runs on a background thread, which is why the transition below goes through
        // runOnUiThread; the first check comes after 100 ms, then one every 100 ms.
        var timer = Timer()
        //轮询请求状态，请求结束后停止计时
        timer.schedule(object : TimerTask() {
            override fun run() {
                //没有请求或页面已关闭时也停止计时
                val activity = activity
                // Without an activity the timer stops and the postponed transition is not started.
                if (request == null || activity == null) {
                    timer.cancel()
                } else if (request.isComplete || request.isCancelled || request.isFailed || isRemoving || isDetached) {
                    timer.cancel()
                    activity.runOnUiThread {
                        //回到主线程继续转场动画
                        ActivityCompat.startPostponedEnterTransition(activity)
                    }
                }
            }

        }, 100, 100)
    }

    companion object {

        /**
         * Stores the URL in the arguments Bundle under the key "url".
         */
        fun newInstance(imageUrl: String): GifDetailFragment {
            val fragment = GifDetailFragment()
            val args = Bundle()
            args.putString("url", imageUrl)
            fragment.arguments = args
            return fragment
        }

    }

}
