/*
 * Shows a list of image URLs full screen in a swipeable pager, zooming the first page in from its
 * source view and out again on close. The URL list, start index and zoom info come in through the
 * arguments set by newInstance; a restored position from saved state takes their place. Page load
 * callbacks drive the one-time enter animation and the loading spinner. A tap or a drag release on
 * the pager plays an exit animation that ends in onBackPressed, and page changes keep the
 * "current/total" indicator in step.
 */
package com.common.imagereview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.utils.ViewUtils
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment

import project.leo.com.common.R

/**
 * 大图片展示
 */
class ImagePagerFragment : BaseFragment<BaseView, BasePresenter<BaseView>>(), BaseDetailFragment.OnLoadListener {
    /**
     * With a Nothing? return type, null is the only possible result, so no presenter is created
     * here.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun getResourceId(): Int {
        return R.layout.image_detail_page
    }

    /**
     * Bounds of the source view, captured by newInstance; the enter and exit animations both
     * require it to be non-null.
     */
    private var mZoomInfo: ZoomAnimationUtils.ZoomInfo? = null
    private var pagerPosition: Int = 0
    private var mImgs: ArrayList<String>? = null
    private var mAdapter: ImagePagerAdapter? = null
    /**
     * Makes sure the enter animation plays once, on the first load result.
     */
    private var isEntered: Boolean = false

    /**
     * Zooms up the view of the page fragment at the current item, so the adapter and that page's
     * view must already exist; it is only reached from a load callback.
     */
    private fun tryEnterAnimation() {
        ZoomAnimationUtils.startZoomUpAnim(mZoomInfo!!, mAdapter?.getItem(view!!.findViewById<DragViewPager>(R.id.pager)
                ?.currentItem!!)?.view!!, null)
    }

    /**
     * 执行动画，退出页面
     */
    fun tryExitAnimation(targetView: View) {
        // Fades the black pager background from 255 to 0 alongside the zoom down.
        ZoomAnimationUtils.startBackgroundAlphaAnim(view!!.findViewById(R.id.pager),
                ColorDrawable(ContextCompat.getColor(_mActivity, R.color.black)), 255, 0)
        ZoomAnimationUtils.startZoomDownAnim(mZoomInfo!!, targetView, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                _mActivity.onBackPressed()
            }
        })
    }

    override fun getExtrasData(bundle: Bundle) {
        pagerPosition = bundle.getInt(EXTRA_IMAGE_INDEX, 0)
        mZoomInfo = bundle.getParcelable(EXTRA_ZOOM_INFO)
        mImgs = bundle.getStringArrayList(EXTRA_IMAGE_URLS)
        // A restored position takes the place of the index passed in the arguments.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState?.getInt(STATE_POSITION, 0) ?: 0
        }
    }

    private fun initView() {
    }

    override fun doLogicFunc() {
        initView()
        view!!.findViewById<DragViewPager>(R.id.pager)?.setIAnimClose(object : DragViewPager.IAnimClose {
            override fun onPictureClick(view: View) {
                tryExitAnimation(view)
            }

            override fun onPictureRelease(view: View, isUp: Boolean, percent: Float) {
                // Turns the drag percent into a starting alpha, e.g. 0.4 gives 102, clamped to 0
                // below zero, then fades it to 0.
                var alpha: Int = (255 * percent).toInt()
                ZoomAnimationUtils.startBackgroundAlphaAnim(this@ImagePagerFragment.view!!.findViewById<DragViewPager>(R.id.pager),
                        ColorDrawable(ContextCompat.getColor(_mActivity, R.color.black)), if (alpha <= 0) 0 else alpha, 0)
                // Slides the released view off in the drag direction, then hides it and closes the
                // page.
                ZoomAnimationUtils.selfToBottomTranslate(isUp, view, object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        ViewUtils.setViewVisible(false, view)
                        _mActivity.onBackPressed()
                    }

                    override fun onAnimationStart(animation: Animation) {

                    }

                })
            }

        })
        // Setting the limit to the page count keeps every page alive, so getItem(index).view can
        // be reached for any page. A null URL list throws here.
        view!!.findViewById<DragViewPager>(R.id.pager)?.offscreenPageLimit = mImgs?.count()!!
        mAdapter = ImagePagerAdapter(childFragmentManager, mImgs!!, view!!.findViewById<DragViewPager>(R.id.pager)!!, pagerPosition)
        // Fills the indicator template with a current index of 1 and the adapter's page count.
        val text = getString(R.string.viewpager_indicator, 1, view!!.findViewById<DragViewPager>(R.id.pager)?.getAdapter()?.getCount())
        view!!.findViewById<TextView>(R.id.indicator)?.text = "$text"
        view!!.findViewById<DragViewPager>(R.id.pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(index: Int) {
                // Tells the pager which page view is now shown, so drags act on that image.
                view!!.findViewById<DragViewPager>(R.id.pager)?.let {
                    mAdapter?.getItem(index)?.view?.let { page -> it.setCurrentShowView(page) }
                }
                view!!.findViewById<TextView>(R.id.indicator)?.let {
                    // Turns the zero-based item into a one-based index, e.g. item 2 of 5 shows 3
                    // and 5.
                    val text = getString(R.string.viewpager_indicator, view!!.findViewById<DragViewPager>(R.id.pager)?.currentItem!! + 1
                            , view!!.findViewById<DragViewPager>(R.id.pager)?.getAdapter()?.getCount())
                    it.text = "$text"
                }
            }
        })
        // Runs after the listener is registered, so moving to the start page can reach
        // onPageSelected.
        view!!.findViewById<DragViewPager>(R.id.pager)?.setCurrentItem(pagerPosition)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current page so getExtrasData can restore it.
        outState.putInt(STATE_POSITION, view!!.findViewById<DragViewPager>(R.id.pager)?.currentItem!!)
    }

    override fun onLoadStart() {
        ViewUtils.setViewVisible(true, view!!.findViewById<ProgressBar>(R.id.loadingIcon)!!)
    }

    /**
     * Success and failure are handled alike: the enter animation starts once and the spinner is
     * hidden.
     */
    override fun onLoadSuccess(picWidth: Int, picHeight: Int) {
        onLoadFailed()
    }

    override fun onLoadFailed() {
        if (!isEntered) {
            isEntered = true
            tryEnterAnimation()
        }
        ViewUtils.setViewVisible(false, view!!.findViewById<ProgressBar>(R.id.loadingIcon)!!)
    }

    companion object {
        private val EXTRA_IMAGE_URLS = "image_urls"
        private val EXTRA_IMAGE_INDEX = "startPosition"
        private val EXTRA_ZOOM_INFO = "extra_zoom_info"
        val STATE_POSITION = "currentPosition"

        /**
         * 展示大图模式，适用于图片较少的情况
         */
        fun newInstance(urls: ArrayList<String>, position: Int, view: View): ImagePagerFragment {
            // Captures the zoom info from the tapped view when the fragment is built, before any
            // transition moves it.
            val fragment = ImagePagerFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_IMAGE_URLS, urls)
            bundle.putInt(EXTRA_IMAGE_INDEX, position)
            bundle.putParcelable(EXTRA_ZOOM_INFO, ZoomAnimationUtils.getZoomInfo(view))
            fragment.arguments = bundle
            return fragment
        }
    }
}
