/*
 * Shows one randomly picked ad from the presenter with a countdown, then moves to the next screen.
 * The ad request goes out on lazy init, and returnAds picks the ad, loads its picture and starts
 * countdown. When the countdown completes it calls jumpToNext, unless the ad link was opened.
 * isEnterWeb ties the click handler, the countdown and onSupportVisible together, so after
 * returning from the browser the user must tap "Go" to continue.
 */
package com.project.ui.tabcommon.ads

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.gyf.barlibrary.BarHide
import com.project.http.entity.AdsInfoBean
import com.project.manager.glide.ImageLoader
import com.project.mvp.AdsPresenterImpl
import com.project.mvp.Contract
import com.project.ui.MainActivity
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.video.project.flyyan.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_splash.*

class SplashAdsFragment : BaseFragment<Contract.AdsView, AdsPresenterImpl>(), Contract.AdsView {

    // Ad category sent to the presenter; "6" selects the video flow checked by isVideoAds.
    private var id = "5"
    private var videoId = ""
    // Set when the ad link opens so countdown completion does not navigate away behind the
    // browser; cleared again in onSupportVisible.
    private var isEnterWeb = false
    private var curAdsItemBean: AdsInfoBean? = null

    companion object {
        /**
         * Both values go into the arguments bundle under the keys getExtrasData reads them back
         * from.
         */
        fun instance(id: String, videoId: String = ""): SplashAdsFragment {
            val fragment = SplashAdsFragment()
            val bundle = Bundle()
            bundle.putString("RESULT_ID", id)
            bundle.putString("RESULT_DATA", videoId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_splash
    }

    override fun getExtrasData(bundle: Bundle) {
        id = bundle.getString("RESULT_ID", "5")
        videoId = bundle.getString("RESULT_DATA", "")
    }

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Ads are requested only once lazy init runs; the reply arrives in returnAds.
        mPresenter?.getAds(id)
    }

    override fun doLogicFunc() {
        if (isVideoAds()) {
            ViewUtils.setViewVisible(true, img_back)
            attachClickListener(img_back)
        }
        attachClickListener(content)
        attachClickListener(tv_count_down)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        isEnterWeb = false
    }

    override fun reSetImmersion() {
    }

    override fun createPresenterInstance(): AdsPresenterImpl {
        return AdsPresenterImpl()
    }

    override fun onViewClicked(view: View) {
        if (view == content) {
            if (curAdsItemBean != null && EmptyUtils.isNotEmpty(curAdsItemBean?.url)) {
                isEnterWeb = true

                val uri = Uri.parse(curAdsItemBean?.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } else if (view == tv_count_down) {
            // A tap only advances after the countdown has written "Go"; taps during the count are
            // ignored.
            if ("Go" == tv_count_down.text.toString()) {
                jumpToNext()
            }
        } else if (view == img_back) {
            pop()
        }
    }

    override fun returnAds(adsList: List<AdsInfoBean>?) {
        // A null or empty list skips the ad and goes straight to the next screen.
        if (EmptyUtils.isEmpty(adsList)) {
            jumpToNext()
            return
        }
        // 获取展示的广告
        curAdsItemBean = adsList?.get(getIndex(adsList.size))

        // A missing count falls back to one second.
        countdown(curAdsItemBean?.count ?: 1)

        ImageLoader.loadNormal(img_picture, curAdsItemBean?.pic ?: "")
    }

    /**
     * 获取要展示的图片下标
     */
    private fun getIndex(total: Int): Int {
        // nextInt(total) already lies in 0 until total, so the modulo and range check keep it
        // unchanged; with total 3, a draw of 2 returns 2 and a draw of 0 returns 0.
        val index = Random().nextInt(total) % (total + 1)
        if (1 <= index && total > index) {
            return index
        }
        return 0
    }

    /**
     * 跳转到下一页
     */
    private fun jumpToNext() {
        if (isVideoAds()) {
            // startWithPop replaces this fragment, so back from the video does not return to the
            // ad.
            startWithPop(VideoDetailFragment.instance(videoId))
        } else {
            startActivity(Intent(_mActivity, MainActivity::class.java))
            // Finishes the hosting activity so the splash does not stay on the back stack.
            ActivityCompat.finishAfterTransition(_mActivity)
        }
    }

    /**
     * 跳过倒数计时
     */
    @SuppressLint("CheckResult")
    fun countdown(time: Int) {
        var seconds = time
        // Negative counts are clamped, so the timer then emits a single 0 and completes at once.
        if (seconds < 0) {
            seconds = 0
        }
        // interval emits 0, 1, 2… each second; mapped to seconds minus tick and limited to seconds
        // + 1 items, a count of 3 yields 3, 2, 1, 0.
        val disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    seconds - it
                }
                .take((seconds + 1).toLong())
                .doOnSubscribe {
                    tv_count_down.visibility = View.VISIBLE
                }
                .subscribe({
                    // The final 0 is not shown; the completion handler writes "Go" instead.
                    if (it > 0) {
                        if (tv_count_down != null) {
                            tv_count_down.text = ("${it}s")
                        }
                    }
                }, {
                }, {
                    if (tv_count_down != null) {
                        tv_count_down.text = ("Go")
                    }
                    if (!isEnterWeb) {
                        jumpToNext()
                    }
                })
        // Handed to disposeManager rather than kept in a field here.
        disposeManager?.addDispose(disposable)
    }

    private fun isVideoAds(): Boolean {
        return "6" == id
    }
}
