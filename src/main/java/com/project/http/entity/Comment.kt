/*
 * Holds one user review; getScore caps its score at 5 and isNull reports whether images, name and
 * content are all empty.
 */
package com.project.http.entity

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils

/**
 * 用户评价
 */
data class Comment(
    val c_content: String,
    val c_img: List<String>,
    val c_img1: String,
    // 用户名称
    val c_name: String,
    val c_img2: String,
    val c_img3: String,
    val c_img4: String,  // 图片地址
    val c_score: String,
    val c_time: String
) {

    fun getScore(): Float {
        // For example, "7.5" gives 5f while "3.5" stays 3.5f; toFloat throws when the text is not
        // numeric.
        val value = StringUtils.nullToStr(c_score, "0").toFloat()
        return if (value > 5) 5f else value
    }

    fun isNull(): Boolean {
        return EmptyUtils.isEmpty(c_img) && EmptyUtils.isEmpty(c_name) && EmptyUtils.isEmpty(c_content)
    }
}
