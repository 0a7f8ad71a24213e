/*
 * RuntimeException carrying a numeric code and an optional user-facing displayMessage;
 * ExceptionHandle builds these from any failure, and CommonSubscriber reads both fields.
 */
package com.common.request

/**
 * 异常
 */
class ApiException : RuntimeException {

    var code: Int = 0
    var displayMessage: String? = null

    constructor() {}

    /**
     * displayMessage stays null here, so callers set it afterwards when a message is needed.
     */
    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    /**
     * errorCode must be a decimal integer string; anything else makes toInt throw
     * NumberFormatException.
     */
    constructor(errorCode: String, errorMessage: String) : super(errorMessage) {
        this.code = errorCode.toInt()
        this.displayMessage = errorMessage
    }

    constructor(errorCode: Int, errorMessage: String) : super(errorMessage) {
        this.code = errorCode
        this.displayMessage = errorMessage
    }

    companion object {
        const val UNKNOWN = 10000 // 未知错误
        const val PARSE_ERROR = 1001 // 解析错误
        const val NETWORK_ERROR = 1002 // 网络错误
        const val HTTP_ERROR = 1003 // 协议出错
        const val SSL_ERROR = 1005 // 证书出错
        const val REQUEST_FILED = 1006
    }
}
