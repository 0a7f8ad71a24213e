/*
 * Maps any Throwable from a request to an ApiException, with a code taken from ApiException's
 * constants or the HTTP status and, for most cases, a Chinese display message. The checks run in
 * order and the first match wins. The original error becomes the cause.
 */
package com.common.request

import android.net.ParseException

import com.common.utils.ContextUtils
import com.common.utils.NetworkUtils
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.json.JSONException

import retrofit2.HttpException

class ExceptionHandle {
    companion object {
        private val BAD_REQUEST = 400
        private val UNAUTHORIZED = 401
        private val FORBIDDEN = 403
        private val NOT_FOUND = 404

        private val REQUEST_TIMEOUT = 408
        private val INTERNAL_SERVER_ERROR = 500
        private val BAD_GATEWAY = 502
        private val SERVICE_UNAVAILABLE = 503
        private val GATEWAY_TIMEOUT = 504

        fun handleException(e: Throwable): ApiException {
            // Every branch below replaces this value.
            var ex = ApiException()
            // Connectivity is checked first, so while offline every error, including parse errors
            // and ApiException, becomes REQUEST_FILED with the connection-failed message.
            if (!NetworkUtils.isWorked(ContextUtils.getAppContext())) {
                ex = ApiException(e, ApiException.REQUEST_FILED)
                ex.displayMessage = "连接失败"
            } else if (e is HttpException) {
                when (e.code()) {
                    // 400, 401, 403 and the statuses not listed keep the HTTP status as code and
                    // leave displayMessage null.
                    BAD_REQUEST,
                    UNAUTHORIZED,
                    FORBIDDEN -> ex = ApiException(e, e.code())

                    // For example, a 502 response yields code 1002, not 502.
                    NOT_FOUND,
                    REQUEST_TIMEOUT,
                    INTERNAL_SERVER_ERROR,
                    BAD_GATEWAY,
                    SERVICE_UNAVAILABLE,
                    GATEWAY_TIMEOUT -> {
                        ex = ApiException(e, ApiException.NETWORK_ERROR)
                        ex.displayMessage = "网络错误，请重试"
                    }
                    else -> ex = ApiException(e, e.code())
                }
            } else if (e is ConnectException || e is SocketTimeoutException) {
                ex = ApiException(e, ApiException.REQUEST_FILED)
                ex.displayMessage = "连接失败"
            } else if (e is ApiException) {
                // Code and message are copied, and the given exception is wrapped as the cause.
                ex = ApiException(e, e.code)
                ex.displayMessage = e.displayMessage
            } else if (e is JsonParseException
                    || e is JSONException
                    || e is ParseException) {
                ex = ApiException(e, ApiException.PARSE_ERROR)
                ex.displayMessage = "解析错误"
            } else {
                // Anything else, such as an IOException that is neither a connect nor a timeout
                // error, gets UNKNOWN (10000).
                ex = ApiException(e, ApiException.UNKNOWN)
                ex.displayMessage = "未知错误"
            }
            return ex
        }
    }
}
