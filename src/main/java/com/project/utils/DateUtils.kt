/*
 * Formats and parses dates with shared SimpleDateFormat instances and a mutable calendar field.
 * Each current-time getter replaces that field with a fresh Calendar before reading it. These
 * getters return the day, hour:minute, the date plus the weekday, or a Chinese word for the part
 * of the day. getTime(String) adds today's date from getCurrentTime to a time of day before
 * parsing. The other methods convert between millisecond timestamps and text, and secondToTime
 * shows a duration as HH:mm:ss within one day.
 */
package com.project.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    val FORMAT_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val FORMAT_DATE_AP = SimpleDateFormat("yyyy-MM-dd aa", Locale.CHINESE)
    val FORMAT_DATE_SIMPLE = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    val FORMAT_DATE_DETAIL = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val FORMAT_DATE_TIME = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    val FORMAT_DATE_HOUR = SimpleDateFormat("HH:mm", Locale.CHINA)


    /**
     * Reassigned by getCurrentTime, getCurrentHourTime, getCurrentAndWeekTime, getCurrentDayTime
     * and getWeek, so it holds whatever the last of those calls set.
     */
    private var calendar: Calendar

    init {
        calendar = Calendar.getInstance()
    }


    /**
     * Uses the calendar passed in, not the field of the same name.
     */
    fun formatDate(format: SimpleDateFormat, calendar: Calendar): String {
        return format.format(calendar.time)
    }

    /**
     * 返回当前日期
     */
    fun getCurrentTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE, calendar)
    }


    /**
     * 返回当前时间（时:分）
     */
    fun getCurrentHourTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE_HOUR, calendar)
    }

    fun getCurrentAndWeekTime(): String {
        calendar = Calendar.getInstance()
        // getWeek(null) uses today, so the date text is followed directly by 周三 on a Wednesday.
        return formatDate(FORMAT_DATE_SIMPLE, calendar) + getWeek(null)
    }

    fun getCurrentDayTime(): String {
        calendar = Calendar.getInstance()
        val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
        // Hour 0 fails the first test and reaches the hour-0 branch; hours 1–4, 5–7, 8–11, 12–13,
        // 14–16, 17–18, 19–21 and 22–23 each map to the next label in order.
        return if (1 <= hourOfDay && hourOfDay <= 4) {
            "凌晨"
        } else if (hourOfDay == 0) {
            "深夜"
        } else if (hourOfDay < 8) {
            "早上"
        } else if (hourOfDay < 12) {
            "上午"
        } else if (hourOfDay < 14) {
            "中午"
        } else if (hourOfDay < 17) {
            "下午"
        } else if (hourOfDay < 19) {
            "傍晚"
        } else if (hourOfDay < 22) {
            "晚上"
        } else if (hourOfDay < 24 || hourOfDay == 0) {
            "深夜"
        } else {
            ""
        }
    }

    /**
     * 返回星期
     */
    fun getWeek(date: Date?): String {
        val weeks = arrayListOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes weeks
        // starting at 周日.
        var week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (week_index < 0) {
            week_index = 0
        }
        return weeks[week_index]
    }


    /**
     * 当天的 HH:mm:ss 转成毫秒时间戳
     * @throws ParseException
     */
    @Throws(ParseException::class)
    fun getTime(date: String): Long {
        // "08:30:00" becomes today's date at 08:30 in the default time zone; input not in HH:mm:ss
        // form throws ParseException.
        return FORMAT_DATE_DETAIL.parse(getCurrentTime() + " " + date).time
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转成毫秒时间戳
     * @throws ParseException
     */
    @Throws(ParseException::class)
    fun getNormalTime(date: String): Long {
        // Input must match yyyy-MM-dd HH:mm:ss or ParseException is thrown.
        return FORMAT_DATE_DETAIL.parse(date).time
    }


    /**
     * 获取格式时间
     */
    fun getTime(date: Long): String {
        // This getTime overload takes a timestamp and returns full date-time text.
        return FORMAT_DATE_DETAIL.format(Date(date))
    }


    fun getShortTime(date: Long): String {
        // Keeps the date part only.
        return FORMAT_DATE.format(Date(date))
    }


    /**
     * 将秒转换成时分秒
     */
    fun secondToTime(secondL: Long): String {
        // Whole days are dropped: 90061 s becomes 3661, which gives 01:01:01.
        val second = secondL % (60 * 60 * 24)
        val hours = second / 3600
        val minutes = (second % 3600) / 60
        val seconds = second % 60
        val h = "%02d".format(hours)
        val m = "%02d".format(minutes)
        val s = "%02d".format(seconds)
        return "$h:$m:$s"
    }
}
