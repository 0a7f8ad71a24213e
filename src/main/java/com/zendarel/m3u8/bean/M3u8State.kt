package com.zendarel.m3u8.bean

/**
 * States of a task (M3u8File.state).
 */
object M3u8State {
    const val STETE_NON = 0         // queued, waiting
    const val STETE_DOWNLOAD = 1    // downloading
    const val STETE_SUCCESS = 2     // downloaded and merged
    const val STETE_ERROR = 3       // failed
    const val STETE_STOP = 4        // paused
}
