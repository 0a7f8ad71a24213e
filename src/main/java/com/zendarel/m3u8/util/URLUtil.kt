/*
 * Resolves a segment or playlist path against the playlist URL. Paths starting with http or ftp
 * pass through unchanged, and any other path is joined to the URL's scheme, host or directory.
 */
package com.zendarel.m3u8.util

/**
 * URL Tools
 */
object URLUtil {

    fun getUrl(url: String, path: String): String {
        return when {
            path.startsWith("http") -> path
            path.startsWith("ftp") -> path
            path.startsWith("//") -> getBaseUrl(url).split("/")[0] + path
            path.startsWith("/") -> getBaseUrl(url) + path.substring(1)
            else -> getPreUrl(url) + path
        }
    }

    fun getBaseUrl(url: String): String {
        val split = url.split("/")
        return if (split.size >= 3) "" + split[0] + "//" + split[2] + "/" else ""
    }

    fun getPreUrl(url: String): String {
        return url.substring(0, url.lastIndexOf("/") + 1)
    }

}
