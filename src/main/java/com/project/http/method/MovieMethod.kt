/*
 * Exposes movie and video endpoints: each method picks an ApiService call, in two cases choosing
 * between endpoints from its arguments, and hands the Observable to toSubscribe with the given
 * observer. The ApiService comes from a single MovieMethod created in Holder on first use, so all
 * calls share that one proxy.
 */
package com.project.http.method

import com.common.utils.EmptyUtils
import com.project.http.entity.MovieRecommendResponse
import com.project.http.entity.MovieSubListResponse
import com.project.http.entity.MovieTypeResponse
import com.project.http.entity.VideoDetailResponse
import com.project.http.entity.VideoTypeResponse
import com.garmeto.http.ApiService

import io.reactivex.Observable
import io.reactivex.Observer

class MovieMethod : BaseMethods() {

    var apiService: ApiService

    init {
        apiService = mRetrofit().create(ApiService::class.java)
    }

    companion object {

        val instance: ApiService
            get() = Holder.movieMethod.apiService
    }

    private object Holder {
        val movieMethod: MovieMethod = MovieMethod()
    }

    //获取分类列表
    fun itemList(observer: Observer<MovieTypeResponse>) {
        // Calls go through the companion instance, not this object's apiService, so even a
        // separately constructed MovieMethod uses the Holder's proxy.
        toSubscribe(instance.itemList(), observer)
    }

    //推荐数据，id 为空或 "0" 时取热门推荐
    fun recommendData(observer: Observer<MovieRecommendResponse>, id: String) {
        // Example: id "" or "0" calls hotRecommend(); id "12" calls getMovieRecommend("12").
        val iResponse: Observable<MovieRecommendResponse> =
                if (EmptyUtils.isEmpty(id) || id == "0") instance.hotRecommend()
                else instance.getMovieRecommend(id)
        toSubscribe(iResponse, observer)
    }

    //推荐更多
    fun recommendSubData(observer: Observer<MovieSubListResponse>, id: String, isHot: Boolean) {
        // isHot true picks getMoreHotData, false picks newRecommendMore; both receive the same id.
        val iResponse: Observable<MovieSubListResponse> = if (isHot) instance.getMoreHotData(id) else instance.newRecommendMore(id)
        toSubscribe(iResponse, observer)
    }

    //专题列表
    fun thematicList(observer: Observer<MovieRecommendResponse>, director: String) {
        toSubscribe(instance.thematicList(director), observer)
    }

    //模糊搜索
    fun fuzzySearchVideo(observer: Observer<MovieSubListResponse>, input: String) {
        toSubscribe(instance.fuzzySearchVideo(input), observer)
    }

    //获取影片详细信息
    fun getMovieDetail(observer: Observer<VideoDetailResponse>, id: String) {
        toSubscribe(instance.getVideoInfo(id), observer)
    }

    //获取分类的筛选条件
    fun itemFilterList(observer: Observer<VideoTypeResponse>, id: String) {
        toSubscribe(instance.itemFilterList(id), observer)
    }

    //按分类获取影片列表
    fun videoListById(observer: Observer<MovieSubListResponse>, pageIndex: Int, pageSize: Int, area: String, type: String, cateid: String, year: String) {
        // Arguments are passed through in this order; paging and filter values are not checked
        // here.
        toSubscribe(instance.videoListById(pageIndex, pageSize, area, type, cateid, year), observer)
    }
}
