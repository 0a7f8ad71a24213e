/*
 * Supplies the home screen with its movie categories and its ads. getMovieItem requests the
 * category list through MovieMethod and passes data.list to movieResult. getAds reports the ad
 * list, or null on failure, to returnAds, the same way AdsPresenterImpl does.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.AdsResponse
import com.project.http.entity.MovieTypeResponse
import com.project.http.method.CommonMethod
import com.project.http.method.MovieMethod

class HomePresenterImpl : Contract.HomePresenter() {

    override fun getMovieItem() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieTypeResponse> {

            override fun onNext(t: MovieTypeResponse?) {
                mView.movieResult(t?.data?.list)
            }

            // Errors are dropped here, so movieResult is not called when the category request
            // fails.
            override fun onError(e: String?, code: Int?) {

            }
        })
        MovieMethod().itemList(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getAds(type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AdsResponse> {
            override fun onNext(t: AdsResponse?) {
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
