/*
 * Hosts the app's root screen. On startup it hides the status bar, loads MainFragment into the
 * container, requests the share link into Constants.SHARE_URL and registers a connectivity-change
 * receiver. onDestroy clears image loading, unregisters the receiver and stops M3u8Manager before
 * calling super.
 */
package com.project.ui

import android.content.IntentFilter
import com.common.request.CommonSubscriber
import com.common.base.BaseActivity
import com.zendarel.m3u8.M3u8Manager
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.project.http.entity.ShareResponse
import com.project.http.method.CommonMethod
import com.project.manager.NetBroadcastReceiver
import com.project.manager.glide.ImageLoader
import com.common.manager.Constants
import com.video.project.flyyan.R

/**
 *    desc   : 主Activity
 */
class MainActivity : BaseActivity() {
    override fun getResourceId(): Int {
        return R.layout.activity_main
    }
    /**
     * Lazy, so the same receiver instance is registered in doLogicFunc and unregistered in
     * onDestroy; both calls must receive this one object.
     */
    private val netBroadcastReceiver by lazy { NetBroadcastReceiver() }

    override fun doLogicFunc() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .statusBarDarkFont(true)
            .init()
        loadRootFragment(R.id.fl_container, MainFragment())
        getShareUrl()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        ImageLoader.clear(this)
        unregisterReceiver(netBroadcastReceiver)
        M3u8Manager.stop()
        super.onDestroy()
    }

    private fun getShareUrl(){
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<ShareResponse> {
            override fun onNext(t: ShareResponse?) {
                // A missing response, data or link stores an empty string, so SHARE_URL is never
                // set to null here.
                val url = t?.data?.shareLink?:""
                Constants.SHARE_URL = url
            }

            override fun onError(e: String?, code: Int?) {

            }
        })
        CommonMethod().loginMes(subscriber)
        disposeManager?.addDispose(subscriber)
    }
}
