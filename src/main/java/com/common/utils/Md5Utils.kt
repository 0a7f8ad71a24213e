package com.common.utils

import java.security.MessageDigest

object Md5Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 upper-case hex digits (the query signer lowercases it itself).
     */
    fun getMd5Code(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(32)
        for (b in digest) {
            sb.append(String.format("%02X", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
