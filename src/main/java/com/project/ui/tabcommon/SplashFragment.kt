/*
 * Routes the user at launch: doLogicFunc calls checkFirstApp at once, which opens MainActivity and
 * finishes the activity when DataCenter reports a login, and otherwise replaces this fragment with
 * LoginFragment. The skip button and the end of the countdown reach the same routing through
 * stopCountTimer. The image opens linkUrl when it is set, and toDetail then keeps the countdown
 * from routing away.
 */
package com.project.ui.tabcommon

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.view.View

import com.common.utils.EmptyUtils
import com.project.http.DataCenter
import com.project.ui.MainActivity
import com.video.project.flyyan.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_splash.*

class SplashFragment : BaseNormalFragment() {

    private var linkUrl = ""

    override fun doLogicFunc() {
        checkFirstApp()
        attachClickListener(tv_star)
        attachClickListener(iv_image)
    }

    @SuppressLint("CheckResult")
    private fun checkFirstApp() {
        if (DataCenter.instance.isLogin()) {
            startActivity(Intent(_mActivity, MainActivity::class.java))
            ActivityCompat.finishAfterTransition(_mActivity)
        } else {
            startWithPop(LoginFragment())
        }
    }

    // Set once the image has opened the detail page; from then on, the end of the countdown only
    // relabels the skip button.
    private var toDetail = false

    @SuppressLint("CheckResult")
    @Suppress("DEPRECATION")
    private fun startCountTimer() {
        // tempTime = 4 - tick, so ticks 0 to 3 show "跳过 （4）" down to "（1）". At tick 4 the label
        // becomes "跳过", and stopCountTimer runs unless toDetail is set. The tv_star null checks
        // guard every write to the button.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe { disposeManager?.addDispose(it) }
                .subscribe {
                    val tempTime = 4 - it
                    if (tempTime <= 0) {
                        if (tv_star != null) tv_star.text = "跳过"
                        if (!toDetail && tv_star != null) {
                            stopCountTimer()
                        }
                    } else {
                        if (tv_star != null) tv_star.text = "跳过" + " （" + tempTime + "）"
                    }
                }
    }

    //停止计时器
    @Suppress("DEPRECATION")
    private fun stopCountTimer() {
        // Routing happens first; disposeManager is then asked to clear all of its disposables,
        // which include the timer's subscription.
        checkFirstApp()
        disposeManager?.apply {
            clearDispose()
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_star -> {
                // Skipping routes the user immediately, without waiting for the countdown.
                stopCountTimer()
            }
            iv_image -> {
                // Opens linkUrl only when it is non-empty, and toDetail records that the detail page
                // was opened.
                if (EmptyUtils.isNotEmpty(linkUrl)) {
                    toDetail = true
                    start(BaseUrlFragment.instance(linkUrl, ""))
                }
            }
        }
    }

    override fun getResourceId(): Int {
        return R.layout.activity_splash
    }


    override fun initSwipeEnable(): Boolean {
        return false
    }

}
