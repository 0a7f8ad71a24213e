/*
 * Loads the ad list of a given type for an AdsView: getAds starts a request through CommonMethod
 * and hands the list to returnAds, or null when the request fails.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.AdsResponse
import com.project.http.method.CommonMethod

class AdsPresenterImpl : Contract.AdsPresenter() {

    override fun getAds(type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AdsResponse> {
            override fun onNext(t: AdsResponse?) {
                // The null-safe chain passes null to the view when the response, its data or its
                // list is missing.
                mView.returnAds(t?.data?.list)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnAds(null)
            }
        })
        CommonMethod().getAds(subscriber, type)
        disposeManager.addDispose(subscriber)
    }

}
