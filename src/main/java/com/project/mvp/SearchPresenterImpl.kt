/*
 * Runs a fuzzy video search for the given input and passes the resulting list to the view's
 * movieResult. On error it passes null, so the view also gets a callback when the search fails.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.MovieSubListResponse
import com.project.http.method.MovieMethod

class SearchPresenterImpl : Contract.SearchPresenter() {
    override fun getMovieList(input: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieSubListResponse> {
            override fun onNext(data: MovieSubListResponse?) {
                mView.movieResult(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.movieResult(null)
            }
        })
        MovieMethod().fuzzySearchVideo(observer, input)
        disposeManager.addDispose(observer)
    }
}
