/*
 * Loads the thematic movie list for a director and hands the list to the view's movieResult. An
 * error is reported as movieResult(null), so the view can clear or handle an empty state.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.MovieRecommendResponse
import com.project.http.method.MovieMethod

class ThematicListPresenterImpl : Contract.ThematicListPresenter() {
    override fun getMovieList(director: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieRecommendResponse> {
            override fun onNext(data: MovieRecommendResponse?) {
                mView.movieResult(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.movieResult(null)
            }
        })
        MovieMethod().thematicList(observer, director)
        disposeManager.addDispose(observer)
    }
}
