package com.common.utils

object RegexUtils {

    private val MOBILE = Regex("^1\\d{10}$")

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    fun isPhoneNumber(text: String): Boolean = MOBILE.matches(text)
}
