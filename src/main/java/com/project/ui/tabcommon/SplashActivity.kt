/*
 * Full-screen launch activity that hides the status bar through ImmersionBar and loads
 * SplashAdsFragment into fl_container as its root fragment.
 */
package com.project.ui.tabcommon

import com.common.base.BaseActivity
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.project.ui.tabcommon.ads.SplashAdsFragment
import com.video.project.flyyan.R

/**
 * Splash页
 */
class SplashActivity : BaseActivity() {

    override fun doLogicFunc() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        loadRootFragment(R.id.fl_container, SplashAdsFragment())
    }

    override fun getResourceId(): Int = R.layout.activity_main
}
