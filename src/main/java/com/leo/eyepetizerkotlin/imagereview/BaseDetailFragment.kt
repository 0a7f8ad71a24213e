/*
 * Base for one viewer page that needs no presenter. It reads the image address from its arguments
 * and, once its view exists, takes the parent fragment as load listener, fires onInit and calls
 * initData, in that order. Subclasses load in initData and report through onLoadListener.
 */
package com.leo.eyepetizerkotlin.imagereview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView

/**
 * A page of the image viewer: shows the picture at the "url" argument and tells the viewer
 * (its parent fragment) how the load goes.
 */
abstract class BaseDetailFragment : BaseFragment<BaseView, BasePresenter<BaseView>>() {

    interface OnImageListener {
        fun onInit()
    }

    interface OnLoadListener {
        fun onLoadStart()
        fun onLoadSuccess(picWidth: Int, picHeight: Int)
        fun onLoadFailed()
    }

    protected var mImageUrl: String? = null

    protected var mGifImageView: ImageView? = null

    protected var onLoadListener: OnLoadListener? = null

    private var onImageListener: OnImageListener? = null

    /**
     * Must be set before onViewCreated for onInit to fire.
     */
    fun setOnImageListener(listener: OnImageListener) {
        onImageListener = listener
    }

    /* * 加载图片 */
    abstract fun initData()

    override fun createPresenterInstance(): BasePresenter<BaseView>? = null

    override fun getExtrasData(bundle: Bundle) {
        mImageUrl = bundle.getString("url")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe cast: stays null when the parent fragment does not implement OnLoadListener, so
        // subclasses must expect null.
        onLoadListener = parentFragment as? OnLoadListener
        onImageListener?.onInit()
        initData()
    }
}
