/*
 * Holds string, number and file-size helpers for an Android app. They turn blank text into
 * defaults, read text from EditText and TextView widgets, join and split comma-separated URL
 * lists, format byte counts and two-digit counters, and compute the great-circle distance between
 * coordinates. The singleton holds no mutable state, and the only constant is the earth radius
 * used by getDistance. getFolderSize and getFormatSize work as a pair: the first sums bytes
 * recursively and the second renders that total with a unit.
 */
package com.common.utils

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import java.util.regex.Pattern

object StringUtils {
    /**
     * Kilometres; getDistance multiplies by this and then by 1000 to return metres.
     */
    private const val EARTH_RADIUS = 6378.137//地球半径

    /**
     * Treats both null and the empty string as missing and returns normalValue; whitespace-only
     * text is returned unchanged.
     */
    fun nullToStr(content: String?, normalValue: String): String {
        return if (content == null || content.isEmpty()) normalValue else content
    }

    fun nullToStr(content: String?): String {
        return nullToStr(content, "")
    }

    /**
     * The whole string must match digits only, so "123" passes while "-1", "1.5" or " 12" fail;
     * null or empty input returns false before the pattern runs.
     */
    fun isNumber(number: String?): Boolean {
        return if (TextUtils.isEmpty(number)) false else Pattern.compile("[0-9]*").matcher(number).matches()
    }

    /**
     * 取得指定文件夾的大小
     *
     * @param file 文件或文件夾
     * @return 大小（字節）
     * @throws Exception
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File): Double {
        // Sums file lengths as a Double, recursing into subdirectories; listFiles() gives null for
        // a plain file or an unreadable folder, and the resulting exception is caught, so the sum
        // reached so far is returned (0.0 for a plain file).
        var size: Double = 0.0
        try {
            file.listFiles().forEach {
                size += if (it.isDirectory) getFolderSize(it) else it.length().toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 轉換文件大小，指定轉換的類型
     *
     * @param size       文件大小
     * @return 根據文件大小返回合適計量單位後的字符串結果
     */
    fun getFormatSize(size: Double): String {
        // Divides by 1024 one step at a time until the value in the next unit would fall below 1,
        // up to TB; KB and larger are rounded half-up to two decimals. Example: 1536.0 gives
        // 1536/1024 = 1.5, so "1.50KB"; 500.0 stays "500.0B", since bytes skip rounding.
        val kb = 1024.0
        var tempSize: Double
        when (size / kb < 1) {
            true -> return "${size}B"
            else -> {
                tempSize = size / kb
                when (tempSize / kb < 1) {
                    true -> return "${BigDecimal(tempSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}KB"
                    else -> {
                        tempSize /= kb
                        when (tempSize / kb < 1) {
                            true -> return "${BigDecimal(tempSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}MB"
                            else -> {
                                tempSize /= kb
                                when (tempSize / kb < 1) {
                                    true -> return "${BigDecimal(tempSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}GB"
                                    else -> {
                                        tempSize /= kb
                                        return "${BigDecimal(tempSize).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}TB"
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Random version-4 UUID in its 36-character hyphenated form.
     */
    fun get36UUID(): String {
        return UUID.randomUUID().toString()
    }

    fun formatWithDot(resultImages: List<String>): String {
        // Puts a comma before every element and then strips the first character, so ["a","b"]
        // becomes ",a,b" and then "a,b".
        var resultUrl = ""
        if (EmptyUtils.isEmpty(resultImages)) {
            return ""
        }

        resultImages.forEach {
            resultUrl += "," + it
        }
        when (resultUrl.startsWith(",")) {
            true ->
                resultUrl = resultUrl.removeRange(0..0)
            false -> {}
        }

        return resultUrl
    }

    /**
     * Only a substring check: any text containing "http" anywhere counts, not just text that
     * starts with it.
     */
    fun isHttp(content: String?): Boolean {
        if (EmptyUtils.isEmpty(content)) {
            return false;
        }
        return content!!.contains("http")
    }

    fun getTextStr(view: EditText?): String {
        return view?.text.toString().trim()
    }


    fun formatList(content: String): ArrayList<String> {
        val result = ArrayList<String>()
        content.split(",").forEach {
            if (isHttp(it)) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Pads single digits to two characters, so 7 becomes "07"; 10 and above are left as they are.
     */
    fun countFormat(number: Int): String {
        return when (number < 10) {
            true -> "0$number"
            else -> "$number"
        }
    }

    /**
     * An empty entry also falls back to defaultValue through nullToStr.
     */
    fun getEditTextStr(editText: EditText, defaultValue: String = ""): String {
        return if (EmptyUtils.isNotNull(editText)) {
            nullToStr(editText.text.toString(), defaultValue)
        } else {
            defaultValue
        }
    }

    fun getTextViewStr(textView: TextView): String {
        return if (EmptyUtils.isNotNull(textView)) {
            textView.text.toString()
        } else {
            ""
        }
    }


    /**
     * 计算两点坐标之间的距离，返回单位：m
     */
    fun getDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        formatNullToDouble(lat1)
        formatNullToDouble(lng1)
        formatNullToDouble(lat2)
        formatNullToDouble(lng2)

        // Haversine formula: a and b are the differences in latitude and longitude in radians, and
        // s is the central angle, which the radius scales to kilometres. Example: two points one
        // degree of latitude apart on the same meridian give 0.0174533 × 6378.137 ≈ 111.3195 km,
        // returned as 111319.5 m.
        val radlat1 = rad(lat1)
        val radlat2 = rad(lat2)
        val a = radlat1 - radlat2
        val b = rad(lng1) - rad(lng2)
        var s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2.0) + Math.cos(radlat1) * Math.cos(radlat2)
                * Math.pow(Math.sin(b / 2), 2.0)))
        s *= EARTH_RADIUS
        // Rounds the kilometres to four decimals, that is to the nearest 0.1 m, before the
        // conversion to metres.
        s = Math.round(s * 10000.0) / 10000.0
        return s * 1000  //单位：m
    }

    /**
     * Degrees to radians.
     */
    private fun rad(d: Double): Double {
        return d * Math.PI / 180.0
    }

    fun formatNullToDouble(value: Double): Double {
        var result = value
        if (EmptyUtils.isEmpty(result)) {
            result = 0.0
        }

        return result
    }

}
