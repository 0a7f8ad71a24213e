package com.zendarel.m3u8

import android.content.Context

/**
 * Global settings of the downloader; MainApplication fills them in at start.
 */
object M3u8Config {
    var context: Context? = null
    var connTimeout: Int = 10000        // ms
    var readTimeout: Int = 30000        // ms
    var threadCount: Int = 3            // threads that fetch the segments of one download
    var m3u8Path: String = ""           // download root: segment dirs, merged files and the task list
}
