/*
 * Declares the view and presenter pairs for each screen. Each View interface extends BaseView and
 * lists the callbacks that screen receives. Each abstract Presenter class extends BasePresenter,
 * typed by its matching view, and lists the requests the screen may start. The implementations
 * start a network request in a presenter method and answer through a callback of the paired view.
 * Some of them pass null or an empty value when a request fails. Several views declare the same
 * returnAds(List<AdsInfoBean>?) callback, so ad loading is reported the same way on those screens.
 */
package com.project.mvp

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.http.entity.AdsInfoBean
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieRecommendBean
import com.project.http.entity.MovieTypeBean
import com.project.http.entity.VideoDetailTotalBean
import com.project.http.entity.VideoTypeBean

interface Contract {

    interface LoginView : BaseView {

        /**
         * LoginPresenterImpl calls this with true after a login whose result is "1", and also
         * after a successful forget request.
         */
        fun loginResult(result: Boolean)

    }

    abstract class LoginPresenter : BasePresenter<LoginView>() {

        abstract fun goLogin(phone: String, password: String)

        abstract fun goRegister(phone: String, password: String, code: String)

        abstract fun forget(phone: String, password: String, code: String)

        abstract fun sendCode(phone: String)

    }

    interface MovieListView : BaseView {

        fun movieResult(data: List<MovieRecommendBean>?)

        fun movieSubResult(data: List<MovieDetailBean>?)

        /**
         * Shares its signature with AdsView and HomeView, so the same ad-list handling can serve
         * all three screens.
         */
        fun returnAds(adsList: List<AdsInfoBean>?)

    }

    abstract class MovieListPresenter : BasePresenter<MovieListView>() {
        abstract fun getMovieList(id: String)

        abstract fun getMovieSubList(id: String, isHot: Boolean, isThematic: Boolean)

        abstract fun getBanner()

    }

    interface SearchView : BaseView {

        fun movieResult(data: List<MovieDetailBean>?)

    }

    abstract class SearchPresenter : BasePresenter<SearchView>() {
        abstract fun getMovieList(input: String)
    }

    interface ThematicListView : BaseView {
        fun movieResult(data: List<MovieRecommendBean>?)

    }

    abstract class ThematicListPresenter : BasePresenter<ThematicListView>() {
        abstract fun getMovieList(director: String)
    }

    interface UserInfoView : BaseView {

        fun returnResult(type: Int, isSuccess: Boolean)

    }

    abstract class UserInfoPresenter : BasePresenter<UserInfoView>() {

        abstract fun updateUserInfo(type: Int, params: String)

        abstract fun updateUserAddress(province: String, city: String, country: String)

        abstract fun saveSchool(xuexiao: String, xibie: String, zhuanye: String, banji: String)

    }

    interface FeedbackView : BaseView {

        /**
         * FeedbackPresenterImpl passes the version string from the response, or an empty string
         * when the request fails or returns no data.
         */
        fun returnResult(version: String)

    }

    abstract class FeedbackPresenter : BasePresenter<FeedbackView>() {

        /**
         * imgs are local file paths. FeedbackPresenterImpl uploads them one at a time, in list
         * order, before it sends the content and title.
         */
        abstract fun create(imgs: List<String>, content: String, title: String)

        abstract fun getVersion()

    }

    interface AdsView : BaseView {

        /**
         * adsList is null when the request fails or the response carries no list.
         */
        fun returnAds(adsList: List<AdsInfoBean>?)

    }

    abstract class AdsPresenter : BasePresenter<AdsView>() {
        abstract fun getAds(type: String)

    }

    interface HomeView : BaseView {

        fun returnAds(adsList: List<AdsInfoBean>?)

        fun movieResult(data: List<MovieTypeBean>?)

    }

    abstract class HomePresenter : BasePresenter<HomeView>() {
        /**
         * Same contract as AdsPresenter.getAds; HomePresenterImpl answers through
         * HomeView.returnAds.
         */
        abstract fun getAds(type: String)
        abstract fun getMovieItem()

    }

    interface VideoDetailView : BaseView {

        /**
         * Unlike the other returnAds callbacks, this one also receives a type string alongside the
         * list.
         */
        fun returnAds(adsList: List<AdsInfoBean>?, type: String)
        fun returnDetail(detailData: List<VideoDetailTotalBean>?)

    }

    abstract class VideoDetailPresenter : BasePresenter<VideoDetailView>() {
        abstract fun getAds(type: String)
        abstract fun getVideoDetail(id: String)

    }

    interface VideoListView : BaseView {

        fun returnType(type: VideoTypeBean?)
        fun returnList(list: List<MovieDetailBean>?)
        /**
         * A separate error callback lets the list screen react to a failed page load, which
         * returnList(null) alone would not distinguish.
         */
        fun returnListError()

    }

    abstract class VideoListPresenter : BasePresenter<VideoListView>() {
        abstract fun getVideoType(id: String)
        /**
         * Paging is driven by the caller through pageIndex and pageSize; the remaining strings are
         * filter values forwarded as given.
         */
        abstract fun getVideoList(
            pageIndex: Int,
            pageSize: Int,
            area: String,
            type: String,
            cateid: String,
            year: String
        )

    }


}
