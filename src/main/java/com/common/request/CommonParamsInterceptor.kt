/*
 * OkHttp interceptor that adds channel and version parameters to each request and signs them with
 * an MD5 hash. intercept collects the existing parameters as key=value text from the query, the
 * POST body or the text parts of a multipart body. It appends the shared parameters, sorts the
 * entries and hashes their joined values plus a salt. Form-encoded POSTs get the new fields
 * appended to their body, and every other request gets them as query parameters. CHANNEL and
 * VERSION are read once, when the companion is first used.
 */
package com.common.request

import android.text.TextUtils

import com.common.utils.AppUtils
import com.common.utils.Md5Utils

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

/***
 * 公共参数拦截器
 */
open class CommonParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()
        val builder: Request.Builder? = request?.newBuilder()
        val method: String? = request?.method()
        val oldUrl = request?.url().toString()
        // Strips scheme and host so that only path and query remain; returnRequestParams uses just
        // the text after '?'.
        var requestApi = oldUrl.replace("${request?.url()?.scheme()}://${request?.url()?.host()}", "")

        val hashMap = HashMap<String, String>()
        hashMap["channel"] = CHANNEL
        hashMap["version"] = VERSION

        // The non-null assertions mean a null chain or request throws here.
        var reqParams = returnRequestParams(request!!, method!!, requestApi)

        // HashMap iteration order does not matter, because the entries are sorted before hashing.
        for ((key, value) in hashMap) {
            reqParams += "&$key=$value"
        }

        //移除开头&
        if (reqParams.startsWith("&")) {
            // A GET without a query starts as "" and becomes "&channel=…&version=…", so the first
            // character is dropped to avoid an empty first entry.
            reqParams = reqParams.removeRange(0, 1).toString()
        }
        //按参数排序
        val params = reqParams.split("&").sorted()

        // 拼接所有参数值并加上盐值，用于计算 hash
        var md5Code = ""
        // Sorting compares the whole key=value text. For body b=2&a=1 the entries become a=1, b=2,
        // channel=…, version=…, so the hashed string is 1, 2, the channel value and the version
        // value, followed by the salt.
        for (str in params) {
            // The value is all after the first '='; an entry without one (a bare query key, a
            // JSON body with no '=') adds nothing.
            md5Code += str.substringAfter("=", "")
        }
        // Decoding runs once on the joined string, so percent-encoded query or form values are
        // hashed in their decoded form.
        md5Code = URLDecoder.decode("$md5Code$SECURITYCODE", "utf-8")

        if (method == "POST") {
            val body = request.body()
            // A form POST whose body is not a FormBody skips the rewrite and is sent unchanged,
            // with neither the shared fields nor the hash.
            if (body?.contentType()?.subtype() == "x-www-form-urlencoded") {
                if (request.body() is FormBody) {
                    val formBuilder = FormBody.Builder()
                    for ((key, value) in hashMap) {
                        formBuilder.add(key, value)
                    }

                    formBuilder.add("hash", Md5Utils.getMd5Code(md5Code))
                    builder?.let {
                        createHtmlBody(formBuilder, request, it)
                    }
                }

                return finish(chain, builder)
            }
        }

        // All other requests, including multipart and non-form POSTs, carry channel, version and
        // hash in the URL query, and their method and body are kept.
        val newUrl = request.url()?.newBuilder()?.scheme(request.url().scheme())
                ?.host(request.url().host())
        newUrl?.let {
            for ((key, value) in hashMap) {
                newUrl.addQueryParameter(key, value)
            }
            newUrl.addQueryParameter("hash", Md5Utils.getMd5Code(md5Code).toLowerCase())
            builder?.method(request.method(), request.body())?.url(newUrl.build())
        }

        return finish(chain, builder)
    }

    private fun finish(chain: Interceptor.Chain?, builder: Request.Builder?): Response? {
        // Without a builder the chain is not advanced and null is returned.
        if (builder == null) {
            return null
        }
        return chain?.proceed(builder.build())
    }

    /**
     * 创建form表单body
     */
    private fun createHtmlBody(formBodyBuilder: FormBody.Builder, request: Request, requestBuilder: Request.Builder) {
        val newFormBody = formBodyBuilder.build()
        var oldParams = bodyToString(request.body())

        // The old form text and the new fields are joined with '&' unless the old body is empty,
        // then re-posted as a urlencoded string body.
        oldParams += (if (oldParams.isNotEmpty()) "&" else "") + bodyToString(newFormBody)

        requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), oldParams))
    }

    /**
     * RequestBody转String
     */
    private fun bodyToString(body: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (body != null) {
                body.writeTo(buffer)
            } else {
                return ""
            }
            return buffer.readUtf8()
        } catch (e: IOException) {
            // A body that fails to serialize contributes this literal text to the parameters
            // instead of throwing.
            return "did not work"
        }

    }

    /**
     * 处理 multipart 请求参数
     */
    private fun returnMultiRequestParams(request: Request): String {
        var mReqParams = ""

        val multipartBody = request.body() as MultipartBody

        multipartBody.parts().forEach {
            val s = it.body().contentType().toString()
            // Only text/plain parts count; a part with no content type prints as "null" and is
            // skipped.
            if (s.contains("text/plain")) {
                // For a header form-data; name="title" this yields title: everything after the
                // first quote, with the quotes removed.
                val key = it.headers()?.get("Content-Disposition")?.substringAfter("\"")?.replace("\"", "")
                val value = bodyToString(it.body())
                if (!TextUtils.isEmpty(key)) {
                    // Each entry starts with '&', so intercept later removes the leading one.
                    mReqParams += "&$key=$value"
                }
            }
        }

        return mReqParams
    }

    /**
     * 获取请求参数
     *
     * @param request 原始请求
     * @param method  请求方式
     * @return 请求参数
     */
    @Throws(UnsupportedEncodingException::class)
    private fun returnRequestParams(request: Request, method: String, requestUrl: String): String {
        val mReqParams: String
        if (request.body() is MultipartBody) {
            //文件上传
            mReqParams = returnMultiRequestParams(request)
        } else {
            // Non-multipart POST bodies are taken as raw text, so a form body gives its key=value
            // pairs directly.
            mReqParams = if ("POST" == method) {
                //post请求
                bodyToString(request.body())
            } else {
                //get请求
                if (requestUrl.contains("?")) {
                    // Kept encoded, like a POST body: the joined values are decoded once later.
                    requestUrl.substringAfter("?")
                } else {
                    ""
                }
            }
        }

        return mReqParams
    }

    companion object {

        /**
         * Mutable; reassigning it changes the value that later requests send and hash.
         */
        var CHANNEL: String = AppUtils.getPacketChannelName()
        var VERSION: String = AppUtils.getVersionName()
        val SECURITYCODE = "YOUR_SECURITY_CODE" // 安全盐值
    }
}
