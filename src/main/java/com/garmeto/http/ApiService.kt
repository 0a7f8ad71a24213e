/*
 * Declares a Retrofit service whose methods each map to one HTTP endpoint and return an RxJava
 * Observable of a parsed response type. The endpoints fall into two groups. The first is
 * form-encoded POSTs under "Index/" for the SMS code, login, registration, profile, feedback,
 * upload, password reset and order actions. The second is GETs on ".json" paths for movie
 * categories, lists, details, recommendations, ads and fuzzy search. Each relative path resolves
 * against the base URL of the Retrofit instance that creates the implementation.
 */
package com.garmeto.http

import com.project.http.entity.AboutResponse
import com.project.http.entity.AdsResponse
import com.project.http.entity.BaseResponse
import com.project.http.entity.LoginResponse
import com.project.http.entity.MovieRecommendResponse
import com.project.http.entity.MovieSubListResponse
import com.project.http.entity.MovieTypeResponse
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.ShareResponse
import com.project.http.entity.StatusResponse
import com.project.http.entity.StringResponse
import com.project.http.entity.VideoDetailResponse
import com.project.http.entity.VideoTypeResponse

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiService {

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("Index/sendcode")
    fun sendCode(@Field("tel") phone: String): Observable<BaseResponse>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("Index/login")
    fun login(@Field("tel") phone: String, @Field("password") password: String): Observable<LoginResponse>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("Index/register")
    fun register(@Field("tel") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse>

    /**
     * 用户协议
     */
    @POST("Index/about")
    fun about(): Observable<AboutResponse>

    /**
     * 修改个人资料
     */
    @FormUrlEncoded
    @POST("Index/edituser")
    fun editUser(@FieldMap bean: HashMap<String, String>): Observable<BaseResponse>

    /**
     * 版本号
     */
    @POST("Index/version")
    fun version(): Observable<StringResponse>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("Index/feedback")
    fun feedback(@Field("uid") uid: String,
                 @Field("token") token: String,
                 @Field("title") title: String,
                 @Field("content") content: String,
                 @Field("imgs") imgs: String): Observable<BaseResponse>

    /**
     * 上传文件
     */
    @Multipart
    @POST("Index/upload")
    fun upload(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: List<MultipartBody.Part>): Observable<StringResponse>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("Index/forget")
    fun forget(@FieldMap bean: HashMap<String, String>): Observable<StringResponse>

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("Index/orderlist")
    fun getOrderList(@Field("uid") uid: String,
                     @Field("token") token: String,
                     @Field("type") type: String,
                     @Field("page") page: String,
                     @Field("stardate") stardate: String,
                     @Field("enddate") enddate: String): Observable<OrderListResponse>

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("Index/orderview")
    fun getOrderDetail(@Field("uid") uid: String,
                       @Field("token") token: String,
                       @Field("oid") oid: String): Observable<OrderDetailResponse>

    /**
     * 接单
     */
    @FormUrlEncoded
    @POST("Index/receiveorder")
    fun receiveOrder(@Field("uid") uid: String,
                     @Field("token") token: String,
                     @Field("oid") oid: String): Observable<StatusResponse>

    /**
     * 确认完成
     */
    @FormUrlEncoded
    @POST("Index/confirmorder")
    fun confirmOrder(@Field("uid") uid: String,
                     @Field("token") token: String,
                     @Field("oid") oid: String): Observable<StatusResponse>

    /**
     * 获取电影主页类型列表
     */
    @GET("fyan_itemList.json")
    fun itemList(): Observable<MovieTypeResponse>

    /**
     * 获取电影主页每个分类列表的推荐数据
     */
    @GET("fyan_itemFilterList.json")
    fun itemFilterList(@Query("id") id: String): Observable<VideoTypeResponse>

    /**
     * 获取电影主页每个分类列表的筛选数据列表数据根据id(id)
     */
    @GET("fyan_videoListById.json")
    fun videoListById(@Query("pageIndex") pageIndex: Int,
                      @Query("pageSize") pageSize: Int,
                      @Query("area") area: String,
                      @Query("type") type: String,
                      @Query("cateid") cateid: String,
                      @Query("year") year: String): Observable<MovieSubListResponse>

    /**
     * 获取电影详情
     */
    @GET("getVideoInfo.json")
    fun getVideoInfo(@Query("id") id: String): Observable<VideoDetailResponse>

    /**
     * 专题列表
     */
    @GET("getSpecialRecommend.json")
    fun thematicList(@Query("direcor") direcor: String): Observable<MovieRecommendResponse>

    /**
     * 更多
     */
    @GET("getMoreHotData.json")
    fun getMoreHotData(@Query("id") id: String): Observable<MovieSubListResponse>

    /**
     * 推荐更多
     */
    @GET("newRecommendMore.json")
    fun newRecommendMore(@Query("id") id: String): Observable<MovieSubListResponse>

    /**
     * 影片推荐
     */
    @GET("getMovieRecommend.json")
    fun getMovieRecommend(@Query("id") id: String): Observable<MovieRecommendResponse>

    /**
     * 热门推荐
     */
    @GET("hotRecommend.json")
    fun hotRecommend(): Observable<MovieRecommendResponse>

    /**
     * 分享设备标识
     */
    @GET("loginMes.json")
    fun loginMes(@Query("deviceid") deviceid: String): Observable<ShareResponse>

    /**
     * 广告接口
     */
    @GET("advertiseInfo.json")
    fun advertiseInfo(@Query("type") type: String): Observable<AdsResponse>

    /**
     * 模糊查询
     */
    @GET("fuzzySearchVideo.json")
    fun fuzzySearchVideo(@Query("input") input: String): Observable<MovieSubListResponse>
}
