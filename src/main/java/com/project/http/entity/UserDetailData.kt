/*
 * Holds a user's profile and counters, and derives an image URL and a display score capped at 5.
 */
package com.project.http.entity

import com.common.manager.Constants
import com.common.utils.StringUtils

data class UserDetailData(
    val uc_id: String,
    val uc_img: String,
    val uc_levelname: String,//职称
    val uc_money: String,
    val uc_name: String,
    val uc_ordercount: Int,//订单数
    val uc_daicount: Int,//待售后
    val uc_score: String,//分数，最高 5.0
    val uc_servicecount: Int,//服务数
    val uc_tel: String
) {

    fun getUserImg(): String {
        // No separator is inserted between Constants.getUrlBase() and uc_img.
        return Constants.getUrlBase() + uc_img
    }

    fun getScore(): Float {
        // toFloat throws NumberFormatException if the resulting string is not numeric.
        var score = StringUtils.nullToStr(uc_score, "0").toFloat()
        // Only the upper end is clamped: "7.5" yields 5.0, while negatives pass through.
        if (score > 5) {// 规范
            score = 5f
        }
        return score
    }
}
