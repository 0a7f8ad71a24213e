/*
 * Presenter for a video detail screen that loads the video's detail list and ads of a requested
 * type. Detail errors are ignored. Ad results, including null on error, are returned together with
 * the type they were requested for, so the view can tell which request a list belongs to.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.AdsResponse
import com.project.http.entity.VideoDetailResponse
import com.project.http.method.CommonMethod
import com.project.http.method.MovieMethod

class VideoDetailPresenterImpl : Contract.VideoDetailPresenter() {
    override fun getVideoDetail(id: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<VideoDetailResponse> {
            override fun onNext(data: VideoDetailResponse?) {
                mView.returnDetail(data?.data?.list)
            }

            override fun onError(msg: String?, code: Int?) {
            }

        })
        // The detail response's nested list reaches returnDetail as null if any level is missing.
        MovieMethod().getMovieDetail(observer, id)
        disposeManager.addDispose(observer)
    }

    override fun getAds(type: String) {
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AdsResponse> {
            override fun onNext(data: AdsResponse?) {
                // The type is echoed back unchanged. For example, getAds("2") ends in
                // returnAds(list, "2").
                mView.returnAds(data?.data?.list, type)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.returnAds(null, type)
            }
        })
        CommonMethod().getAds(observer, type)
        disposeManager.addDispose(observer)
    }
}
