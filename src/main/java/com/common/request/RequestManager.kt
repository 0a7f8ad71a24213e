/*
 * Holds one shared OkHttpClient with 5000 ms connect, read and write timeouts, connection-failure
 * retry and CommonParamsInterceptor. init must run before okHttpClient is read, or the lateinit
 * access throws UninitializedPropertyAccessException; calling it again replaces the client.
 */
package com.common.request

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class RequestManager {
    lateinit var okHttpClient: OkHttpClient

    fun init() {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(
                        CommonParamsInterceptor()
                )

        okHttpClient = builder.build()
    }

    companion object {
        private const val WRITE_TIME_OUT: Long = 5 * 1000
        private const val CONNECT_TIME_OUT: Long = 5 * 1000
        private const val READ_TIME_OUT: Long = 5 * 1000

        /**
         * Resolved from SingletonHolder on first access; Kotlin's lazy is synchronized by default.
         */
        val instance: RequestManager by lazy { SingletonHolder.INSTANCE }
    }

    object SingletonHolder {
        val INSTANCE = RequestManager()
    }
}
