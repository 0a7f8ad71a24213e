/*
 * Stateless helpers for showing numbers and times. They format a Double or a numeric string to two
 * decimals and turn a millisecond timestamp into a relative "time ago" label. They also round
 * milliseconds to seconds and check 11-digit mobile numbers against a fixed prefix pattern.
 */
package com.project.utils

import com.common.utils.EmptyUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object DataUtils {
    /**
     * 正则：手机号（精确）
     */
    private const val REGEX_MOBILE_EXACT = "^((13[0-9])|(14[57])|(15[0-35-9])|(17[035-8])|(18[0-9])|(147))\\d{8}$"


    /**
     * double 格式化
     */
    fun doubleFormat(d: String): String? {
        // Throws NumberFormatException for text that is not a number.
        val parseDouble = java.lang.Double.parseDouble(d)
        val decimalFormat = DecimalFormat("0.00")
        // "0.00" always shows two decimals; with a dot as decimal separator, 3.14159 gives "3.14"
        // and 5 gives "5.00".
        return decimalFormat.format(parseDouble)
    }

    /**
     * 保留两位小数
     */
    fun doubleFormat(d: Double): String? {
        val decimalFormat = DecimalFormat("0.00")
        return decimalFormat.format(d)
    }

    /**
     * 获取格式时间
     */
    fun getMsgFormatTime(time: Long): String {
        var result = ""
        // Zero means no time and yields an empty string.
        if (time == 0L) {
            return result
        }
        val now = Calendar.getInstance()

        // 距今的秒数
        val duration: Long = (now.timeInMillis - time) / 1000

        if (duration < 60) {
            result = "刚刚"
        } else if (duration < 30 * 60) {
            result = "${duration / 60}分钟前"
        } else if (duration < 40 * 60) {
            // From 1800 to 2399 seconds, e.g. 2000, the label reads half an hour ago; from 2400 to
            // 3599 it falls back to minutes, so 2500 s gives 41.
            result = "半小时前"
        } else if (duration < 3600) {
            result = "${duration / 60}分钟前"
        } else if (duration < 24 * 3600) {
            // Integer division: 5400 s gives 1 hour.
            result = "${duration / 3600}小时前"
        } else if (duration / (24 * 3600) == 1L) {
            // Counts whole days: 86400–172799 s gives yesterday, the next day gives the day before
            // yesterday, and three or more days give a fixed label.
            result = "昨天"
        } else if (duration / (24 * 3600) == 2L) {
            result = "前天"
        } else if (duration / (24 * 3600) >= 3L) {
            result = "三天前"
        } else {
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
            result = sdf.format(Date(time))
        }
        return result
    }

    /**
     * 毫秒值 --转移成-> 秒值
     */
    fun getSecondsByMilliseconds(milliseconds: Long): Long {
        // Divides as Float, then rounds half up: 1500 ms gives 1.5 and then 2, while 1499 gives 1.
        var bigDecimal = BigDecimal((milliseconds.toFloat() / 1000).toDouble())
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)
        return bigDecimal.toInt().toLong()
    }


    fun isPhone(string: String): Boolean {
        // Empty input returns false without running the regex.
        return if (EmptyUtils.isNotEmpty(string)) {
            Pattern.matches(REGEX_MOBILE_EXACT, string)
        } else false

    }

}
