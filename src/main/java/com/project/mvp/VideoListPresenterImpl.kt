/*
 * Fetches video lists and filter types through MovieMethod and passes the results to the view.
 * Each call wraps its callbacks in a CommonSubscriber, starts the request with that subscriber,
 * and then registers it with disposeManager so it can be disposed together with the presenter.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.MovieSubListResponse
import com.project.http.entity.VideoTypeResponse
import com.project.http.method.MovieMethod

class VideoListPresenterImpl : Contract.VideoListPresenter() {
    override fun getVideoList(
        pageIndex: Int,
        pageSize: Int,
        area: String,
        type: String,
        cateid: String,
        year: String
    ) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MovieSubListResponse> {
            override fun onNext(t: MovieSubListResponse?) {
                // A null response, or missing data or list, reaches the view as null rather than
                // as an error, so returnList must accept null.
                mView.returnList(t?.data?.list)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnListError()
            }
        })
        MovieMethod().videoListById(subscriber, pageIndex, pageSize, area, type, cateid, year)
        disposeManager.addDispose(subscriber)
    }

    override fun getVideoType(id: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<VideoTypeResponse> {
            override fun onNext(t: VideoTypeResponse?) {
                mView.returnType(t?.data)
            }

            override fun onError(e: String?, code: Int?) {

            }
        })
        MovieMethod().itemFilterList(subscriber, id)
        disposeManager.addDispose(subscriber)
    }

}
