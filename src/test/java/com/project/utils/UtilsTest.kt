/*
 * Plain JVM checks of DataUtils and DateUtils. They cover the relative age labels for message
 * times, phone-number validation, two-decimal amounts and millisecond rounding, as well as date
 * formatting, weekday names, splitting seconds into a clock string, and rejecting a date that has
 * no time part.
 */
package com.project.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.ParseException

class UtilsTest {

    @Test
    fun dataUtilsAgesPhonesAndAmounts() {
        val now = System.currentTimeMillis()
        fun ago(seconds: Long) = DataUtils.getMsgFormatTime(now - seconds * 1000)
        // A time of 0 gives an empty label rather than an age.
        assertEquals("", DataUtils.getMsgFormatTime(0))
        assertEquals("刚刚", ago(59))
        assertEquals("2分钟前", ago(150))
        // At 35 minutes the label is the half-hour text, while 45 minutes is counted in minutes.
        assertEquals("半小时前", ago(35 * 60))
        assertEquals("45分钟前", ago(45 * 60))
        // The extra 10 s keeps the age just past five full hours.
        assertEquals("5小时前", ago(5 * 3600 + 10))
        // Any age between one and two days is "yesterday", not only exactly 24 h.
        assertEquals("昨天", ago(30 * 3600))
        assertEquals("前天", ago(60 * 3600))
        assertEquals("三天前", ago(10 * 24 * 3600))
        assertTrue(DataUtils.isPhone("13800000000") && DataUtils.isPhone("17712345678"))
        // Rejected inputs: a number starting with 12, ten digits, an empty string, and one
        // containing a comma.
        assertFalse(DataUtils.isPhone("12345678901") || DataUtils.isPhone("1380000000") || DataUtils.isPhone("") || DataUtils.isPhone("15,12345678"))
        assertEquals("3.00", DataUtils.doubleFormat("3"))
        // 1500 ms gives 2, so half a second rounds up.
        assertEquals(2L, DataUtils.getSecondsByMilliseconds(1500))
    }

    @Test
    fun dateUtilsFormatsParsesAndSplitsSeconds() {
        val time = DateUtils.getNormalTime("2019-05-01 10:00:00")
        // Parsing and formatting round-trip the same text.
        assertEquals("2019-05-01 10:00:00", DateUtils.getTime(time))
        assertEquals("2019-05-01", DateUtils.getShortTime(time))
        assertEquals("周三", DateUtils.getWeek(java.util.Date(time)))
        // 90061 s is 86400 + 3600 + 60 + 1, yet it shows as "01:01:01", so whole days are dropped
        // from the hours.
        assertEquals("01:01:01", DateUtils.secondToTime(90061))
        assertEquals("00:59:59", DateUtils.secondToTime(3599))
        try {
            // The full date-and-time pattern is required, so a bare date throws ParseException.
            DateUtils.getNormalTime("2019-05-01")
            throw AssertionError("a date without its time parsed")
        } catch (expected: ParseException) {
        }
    }
}
