/*
 * Robolectric tests of the request layer. call wires a Got listener into a CommonSubscriber, hands
 * that subscriber to a request method and waits until either callback has run. signed passes a
 * request through CommonParamsInterceptor and captures what the interceptor hands on, without
 * touching the network. The tests cover requests reaching stub-server results, how the hash is
 * built, how refusals and failures map to a message and a code, and the token-expiry event.
 */
package com.common.request

import android.content.Context
import android.net.ConnectivityManager
import com.common.manager.Constants
import com.common.manager.eventbus.ValueEvent
import com.common.request.uploadfile.UploadFileManager
import com.common.utils.ContextUtils
import com.google.gson.JsonParseException
import com.project.AppTestSupport
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.http.entity.BaseResponse
import com.project.http.entity.LoginResponse
import com.project.http.entity.MovieSubListResponse
import com.project.http.entity.MovieTypeResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.StringResponse
import com.project.http.entity.VideoDetailResponse
import com.project.http.method.BaseMethods
import com.project.http.method.CommonMethod
import com.project.http.method.MovieMethod
import com.project.http.method.OrderMethod
import com.project.http.method.UserMethod
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import java.io.File
import java.net.ServerSocket
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    /** What the CommonSubscriber hands on to the screen's listener. */
    class Got<T> : CommonSubscriber.SubscriberListener<T> {
        var value: T? = null
        var error: String? = null
        var code: Int? = null
        var done = false
        /**
         * done is set by both callbacks, so call stops waiting on a result and on an error alike.
         */
        override fun onNext(t: T?) { value = t; done = true }
        override fun onError(e: String?, code: Int?) { error = e; this.code = code; done = true }
    }

    class Events {
        /**
         * Keys are kept in delivery order, so comparing the list also checks how many events
         * arrived.
         */
        val keys = ArrayList<String>()
        @Subscribe fun on(e: ValueEvent) { keys.add(e.mKey) }
    }

    private fun <T> call(start: (CommonSubscriber<T>) -> Unit): Got<T> {
        val got = Got<T>()
        start(CommonSubscriber(got))
        waitFor(what = "the answer") { got.done }
        return got
    }

    /**
     * Lower-case hex: %02x gives two digits for each byte, negative bytes included.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The request as CommonParamsInterceptor hands it on. */
    private fun signed(request: Request): Request {
        var seen: Request? = null
        // The second interceptor answers with an empty 200 instead of proceeding, so nothing
        // leaves the process and seen holds the request as it is after signing.
        OkHttpClient.Builder().addInterceptor(CommonParamsInterceptor()).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build().newCall(request).execute()
        return seen!!
    }

    /**
     * Writes the body into a Buffer to read its exact encoded text.
     */
    private fun text(body: RequestBody?) = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun requestsOfEveryKindAreSignedAndReachTheirResults() {
        val server = AppTestSupport.useStubServer()
        // GET with a (non-ASCII) query, GET without one, urlencoded POST, bodyless POST, multipart POST.
        val found = call<MovieSubListResponse> { MovieMethod().fuzzySearchVideo(it, "山城") }.value!!
        assertEquals(listOf("山城往事"), found.data.list.map { it.name })
        // A keyword containing % and & still gets an answer, here one with no results.
        assertEquals(0, call<MovieSubListResponse> { MovieMethod().fuzzySearchVideo(it, "50% & more") }.value!!.data.list.size)
        assertEquals(listOf("热门", "电影", "电视剧", "动漫"),
            call<MovieTypeResponse> { MovieMethod().itemList(it) }.value!!.data.list.map { it.type })
        assertEquals("1", call<LoginResponse> { UserMethod().login("13800000000", "123456", it) }.value!!.data.uid)
        assertEquals("1.0.1", call<StringResponse> { UserMethod().version(it) }.value!!.data)
        // The upload runs with uid 1, which is reset in the finally so the other tests see it
        // empty.
        DataCenter.instance.uid = "1"
        val picture = File(ContextUtils.getAppContext().filesDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val address = try {
            call<StringResponse> { CommonMethod().uploadPicture(picture, it) }.value!!.data
        } finally {
            DataCenter.instance.uid = ""
        }
        assertTrue(address, address.startsWith(server.baseUrl().removeSuffix("api/") + "upload/"))
    }

    @Test
    fun theHashCoversTheSortedValuesWithTheSalt() {
        val ch = CommonParamsInterceptor.CHANNEL
        val ver = CommonParamsInterceptor.VERSION
        val salt = CommonParamsInterceptor.SECURITYCODE
        assertEquals("official" to "1.0.0", ch to ver)
        // GET: the query values decoded, in key order; lower-case hash in the query.
        val get = signed(Request.Builder().url("http://h/api/x.json?b=2&a=%E5%B1%B1&k=a%26b%3D1%25").build()).url()
        assertEquals(listOf("b", "a", "k", "channel", "version", "hash"), get.queryParameterNames().toList())
        assertEquals(md5("山2${ch}a&b=1%$ver$salt"), get.queryParameter("hash"))
        // A bare key adds no value, a value keeps all its '=', and a JSON body is no field list.
        val bare = signed(Request.Builder().url("http://h/api/x.json?t=YQ==&flag").build()).url()
        // Keys channel, flag, t, version: flag contributes nothing, and t keeps YQ== whole.
        assertEquals(md5("${ch}YQ==$ver$salt"), bare.queryParameter("hash"))
        val json = signed(Request.Builder().url("http://h/api/x").post(RequestBody.create(MediaType.parse("application/json"), "{}")).build())
        assertEquals(md5("$ch$ver$salt"), json.url().queryParameter("hash"))
        // Urlencoded POST: the fields are appended to the body, the hash as Md5Utils gives it (upper case).
        val form = okhttp3.FormBody.Builder().add("tel", "138").add("password", "a b").build()
        val post = signed(Request.Builder().url("http://h/api/Index/login").post(form).build())
        // Key order channel, password, tel, version gives channel, a b, 138, version; the decoded
        // space is hashed, while the body carries it as %20.
        val hash = md5("${ch}a b138$ver$salt").toUpperCase()
        assertEquals("tel=138&password=a%20b&channel=$ch&version=$ver&hash=$hash", text(post.body()))
        // The form request gets nothing added to its URL.
        assertNull(post.url().query())
        // Multipart: only the text/plain parts are hashed, and the fields go in the query.
        val parts = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addPart(MultipartBody.Part.createFormData("uid", null, RequestBody.create(MediaType.parse("text/plain"), "7")))
            .addPart(UploadFileManager.files2Parts("img", File(ContextUtils.getAppContext().filesDir, "x.png").apply { writeText("x") })[0]).build()
        val upload = signed(Request.Builder().url("http://h/api/Index/upload").post(parts).build()).url()
        // Of the parts only uid=7 counts, so the hash covers channel, 7, version and the salt; the
        // file part is left out.
        assertEquals(md5("${ch}7$ver$salt"), upload.queryParameter("hash"))
    }

    @Test
    fun refusalsAndFailuresReachOnErrorWithCodeAndMessage() {
        val server = AppTestSupport.useStubServer()
        val wrong = call<BaseResponse> { UserMethod().sendCode("123", it) }
        // The stub's refusal keeps its own message and code, and the same message is shown as a
        // toast.
        assertEquals("请输入正确的手机号码" to 1201, wrong.error to wrong.code)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        val unknown = call<VideoDetailResponse> { MovieMethod().getMovieDetail(it, "999") }
        assertEquals("影片不存在" to 1301, unknown.error to unknown.code)
        // An HTTP error status and a refused connection, through a Retrofit built for another base.
        fun on(base: String, start: (MovieMethod, CommonSubscriber<MovieTypeResponse>) -> Unit): Got<MovieTypeResponse> {
            // Constants.baseUrl is changed only around the constructor and is restored even if the
            // constructor throws, so the rest of the test uses the stub base again.
            val saved = Constants.baseUrl
            Constants.baseUrl = base
            val method = try { MovieMethod() } finally { Constants.baseUrl = saved }
            return call { start(method, it) }
        }
        // apiService.itemList is subscribed directly through BaseMethods.toSubscribe, so only the
        // Retrofit built for the other base is used.
        val missing = on(server.baseUrl().removeSuffix("api/") + "none/") { m, s -> BaseMethods().toSubscribe(m.apiService.itemList(), s) }
        assertEquals("网络错误，请重试" to ApiException.NETWORK_ERROR, missing.error to missing.code)
        // The socket is closed right after it takes a free port, so nothing listens there and the
        // connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        val refused = on("http://127.0.0.1:$port/api/") { m, s -> BaseMethods().toSubscribe(m.apiService.itemList(), s) }
        assertEquals("连接失败" to ApiException.REQUEST_FILED, refused.error to refused.code)
        // Errors no request reaches.
        fun mapped(e: Throwable) = ExceptionHandle.handleException(e).let { it.code to it.displayMessage }
        assertEquals(ApiException.PARSE_ERROR to "解析错误", mapped(JsonParseException("x")))
        // A 401 keeps its status as the code and has no display message here.
        assertEquals(401 to null, mapped(HttpException(retrofit2.Response.error<Any>(401, ResponseBody.create(null, "")))))
        assertEquals(ApiException.UNKNOWN to "未知错误", mapped(IllegalStateException()))
        // With no network every error reads "连接失败", the server's refusal too.
        val cm = ContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clears the active network in the Robolectric shadow of ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = call<VideoDetailResponse> { MovieMethod().getMovieDetail(it, "999") }
        // The same request that gave 1301 above now maps to the connection failure.
        assertEquals("连接失败" to ApiException.REQUEST_FILED, offline.error to offline.code)
    }

    @Test
    fun aBadTokenPostsTokenErrorAndOtherRefusalsDoNot() {
        AppTestSupport.useStubServer()
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            // Code 1301 posts no ValueEvent.
            call<VideoDetailResponse> { MovieMethod().getMovieDetail(it, "999") }
            assertEquals(emptyList<String>(), events.keys)
            DataCenter.instance.uid = ""
            // With uid emptied, the order list is refused with 401, and only that refusal posts
            // TOKEN_ERROR.
            val refused = call<OrderListResponse> { OrderMethod().getOrderList("", 1, "", "", it) }
            assertEquals("登录已失效，请重新登录" to 401, refused.error to refused.code)
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(ValueEvent.TOKEN_ERROR), events.keys)
        } finally {
            // Unregistered in the finally, so this instance never collects events from other
            // tests.
            EventBus.getDefault().unregister(events)
        }
    }
}
