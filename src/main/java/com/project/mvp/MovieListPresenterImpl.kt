/*
 * Presenter for a movie list screen that loads banner ads, a recommended list, sub-lists and
 * thematic lists. Each request builds a CommonSubscriber whose listener forwards the response's
 * nested list (null if any level is missing, through the safe calls) to a view callback. The
 * subscriber is then passed to a CommonMethod or MovieMethod request and registered with
 * disposeManager. Only getBanner reports errors to the view, as null; the other listeners leave
 * onError empty.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.AdsResponse
import com.project.http.entity.MovieRecommendResponse
import com.project.http.entity.MovieSubListResponse
import com.project.http.method.CommonMethod
import com.project.http.method.MovieMethod

class MovieListPresenterImpl : Contract.MovieListPresenter() {
    override fun getBanner() {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AdsResponse> {
            override fun onNext(data: AdsResponse?) {
                mView.returnAds(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.returnAds(null)
            }

        })
        // The ad type is fixed to "0" here, whereas VideoDetailPresenterImpl.getAds passes its
        // caller's type through.
        CommonMethod().getAds(observer, "0")
        disposeManager.addDispose(observer)
    }

    override fun getMovieList(id: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieRecommendResponse> {
            override fun onNext(data: MovieRecommendResponse?) {
                mView.movieResult(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
            }

        })
        MovieMethod().recommendData(observer, id)
        disposeManager.addDispose(observer)
    }

    override fun getMovieSubList(id: String, isHot: Boolean, isThematic: Boolean) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieSubListResponse> {
            override fun onNext(data: MovieSubListResponse?) {
                mView.movieSubResult(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
            }

        })
        // isThematic wins over isHot: (id, true, true) calls thematicList(id) and isHot is
        // dropped, so the list arrives through movieResult, not movieSubResult. Only (id, hot,
        // false) uses recommendSubData with the local observer.
        when {
            isThematic -> thematicList(id)
            else -> MovieMethod().recommendSubData(observer, id, isHot)
        }
        disposeManager.addDispose(observer)
    }

    /**
     * Receives the sub-list id as the director argument and reports through movieResult, the same
     * callback getMovieList uses.
     */
    private fun thematicList(director: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieRecommendResponse> {
            override fun onNext(data: MovieRecommendResponse?) {
                mView.movieResult(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
            }
        })
        MovieMethod().thematicList(observer, director)
        disposeManager.addDispose(observer)
    }
}
