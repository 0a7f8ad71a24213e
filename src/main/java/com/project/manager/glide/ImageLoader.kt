/*
 * Loads images into ImageView instances through Glide and manages Glide's request pausing and
 * caches. The loadRound and shorter loadNormal overloads all lead to the five-argument loadNormal.
 * It builds RequestOptions, normalises the source through getPath and checkPath, starts the
 * request and stores the same normalised value in the view's cb_item_tag tag. The object keeps no
 * state of its own between calls. clear drops both the disk and memory caches, and which thread it
 * is called from decides what actually runs.
 */
package com.project.manager.glide

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.common.utils.ContextUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.video.project.flyyan.R

import java.io.File

object ImageLoader{
    /**
     * Loads as a bitmap, showing a half-size thumbnail until the full image arrives; value goes to
     * Glide as is, without getPath, a placeholder or a size override.
     */
    @JvmStatic fun loadNormalNone(view: ImageView, value: Any?) {
        Glide.with(view.context)
                .asBitmap()
                .load(value)
                .thumbnail(0.5f)
                .into(view)
    }
    /**
     * Pauses the requests of the RequestManager for this context until resumeLoad is called with
     * the same context.
     */
    @JvmStatic fun pauseLoad(context: Context){
        Glide.with(context).pauseRequests()
    }
    @JvmStatic fun resumeLoad(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * 加载圆角图片
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     */
    @JvmStatic fun loadRound(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float) {
        // A corner size of 0 makes the other overload fall back to a radius of dp2px(1f) on
        // SelectableRoundedImageView.
        loadRound(imageView, url, 0f, widthDp, heightDp)
    }

    /**
     * 加载圆角图片
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     * @param cornerSizeDp      圆角大小
     */
    @JvmStatic fun loadRound(imageView: ImageView, url: Any?, cornerSizeDp: Float, widthDp: Float, heightDp: Float) {
        var cornerSize = cornerSizeDp
        // Only SelectableRoundedImageView gets corner radii; any other ImageView is loaded
        // plainly, with the corner argument ignored.
        if (imageView is SelectableRoundedImageView) {
            if (cornerSize == 0f) {
                cornerSize = ViewUtils.dp2px(1f)
            }
            imageView.setCornerRadiiDP(cornerSize, cornerSize, cornerSize, cornerSize)
        }
        loadNormal(imageView, url, widthDp, heightDp, R.mipmap.imageloader_default)
    }

    /**
     * 加载图片
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     */
    @JvmStatic fun loadNormal(imageView: ImageView, url: Any?) {
        loadNormal(imageView, url, 0f, 0f, R.mipmap.imageloader_default)
    }

    /**
     * 加载图片
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     * @param placeholder       占位图及错误图
     */
    @JvmStatic fun loadNormal(imageView: ImageView, url: Any?, placeholder: Int) {
        loadNormal(imageView, url, 0f, 0f, placeholder)
    }

    /**
     * 加载图片
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     * @param placeholder       占位图及错误图，-1 表示不设置
     */
    @SuppressLint("CheckResult")
    @JvmStatic fun loadNormal(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float, placeholder: Int) {
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        // -1 sets neither drawable; any other resource id is used both while loading and when the
        // load fails.
        if (placeholder != -1) {
            options.placeholder(placeholder)
                    .error(placeholder)
        }
        // Both sizes positive gives a width by height override in px; width alone gives a square,
        // e.g. widthDp 40 and heightDp 0 give dp2px(40) by dp2px(40); height alone is ignored.
        if (widthDp > 0 && heightDp > 0) {
            options.override(ViewUtils.dp2px(widthDp).toInt(), ViewUtils.dp2px(heightDp).toInt())
        } else if (widthDp > 0) {
            options.override(ViewUtils.dp2px(widthDp).toInt())
        }

        Glide.with(imageView.context)
                .load(getPath(url, imageView))
                .thumbnail(0.3f)
                .apply(options)
                .into(imageView)
        // getPath runs a second time here, so the tag holds the same normalised source that was
        // handed to Glide.
        imageView.setTag(R.id.cb_item_tag, getPath(url, imageView))
    }

    /**
     * 加载图片，不带任何选项
     * @param imageView         需要加载的ImageView
     * @param url               加载的URL
     */
    @JvmStatic fun loadNormalWithoutOptions(imageView: ImageView, url: Any) {
        Glide.with(imageView.context)
                .load(getPath(url, imageView))
                .into(imageView)
    }

    /**
     * If EmptyUtils reports the view as empty, the result is the empty string whatever path is.
     * Otherwise strings go through checkPath, other non-null sources pass unchanged and null
     * becomes the empty string.
     */
    private fun getPath(path: Any?, imageView: ImageView): Any? {
        return if (EmptyUtils.isNotEmpty(imageView)) {
            if (path is String) {
                checkPath(path)
            } else {
                path ?: ""
            }
        } else ""
    }

    private fun checkPath(path: String): String {
        var filePath = path
        if (filePath.startsWith("assets://")) {
            filePath = filePath.replace("assets://".toRegex(), "asset:/")
        } else if (filePath.startsWith("file:///")) {
            filePath = filePath.replace("file:///", "file:/")
        }
        return StringUtils.nullToStr(filePath)
    }

    /**
     * 清除缓存
     */
    @JvmStatic fun clear(context: Context) {
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
    }

    /**
     * 清除图片磁盘缓存
     */
    private fun clearImageDiskCache(context: Context) {
        try {
            // Glide's clearDiskCache may not run on the main thread, so there it runs on a new
            // thread and returns at once; off the main thread it blocks until done.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread(Runnable { Glide.get(context.applicationContext).clearDiskCache() }).start()
            } else {
                Glide.get(context.applicationContext).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 清除图片内存缓存
     */
    private fun clearImageMemoryCache(context: Context) {
        try {
            // Glide's clearMemory must run on the main thread, so a call from any other thread
            // does nothing here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context.applicationContext).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 获得缓存大小
     */
    @JvmStatic fun getCacheSize(): String {
        // Measures Glide's photo cache folder and formats its size; returns the empty string when
        // there is no app context or when any step throws.
        try {
            return StringUtils.getFormatSize(
                    StringUtils.getFolderSize(Glide.getPhotoCacheDir(ContextUtils.appContext
                            ?: return "")
                            ?: File("")).toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
