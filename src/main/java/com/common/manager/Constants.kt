/*
 * Central app settings: a reassignable API base address and share link, fixed status strings, a
 * preference key, and keys for passing results back.
 */
package com.common.manager

object Constants{
    /**
     * 接口基础路径
     */
    var baseUrl = "http://203.0.113.1/api/"

     var SHARE_URL = ""

    const val STATUS_0 = "0"
    const val STATUS_1 = "1"

    const val KEY_IS_ALLOW_4G = "KEY_IS_ALLOW_4G"

    const val RESULT_TAG = 291
    const val RESULT_ID = "RESULT_ID"
    const val RESULT_TITLE = "RESULT_TITLE"
    const val RESULT_DATA = "RESULT_DATA"
    const val RESULT_DATA1 = "RESULT_DATA1"

    /**
     * Reads baseUrl at call time, so a later reassignment is picked up.
     */
    fun getUrlBase(): String {
        return baseUrl
    }

}
