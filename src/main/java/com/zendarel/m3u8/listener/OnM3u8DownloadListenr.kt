package com.zendarel.m3u8.listener

import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8Ts
import java.util.LinkedList

/**
 * Lifecycle of downloads, called on the main thread.
 */
interface OnM3u8DownloadListenr {

    /** One task queued. */
    fun onStarPre(m3u8: M3u8File)

    /** Playlist read, segments start. */
    fun onStart(m3u8: M3u8)

    /** Several tasks queued at once. */
    fun onStart(m3u8s: LinkedList<M3u8File>)

    /** The playlist (ts holds its url) or a segment failed; the task stops. */
    fun onError(m3u8: M3u8, ts: M3u8Ts, error: Throwable)

    fun onStopPre(m3u8: M3u8File)

    fun onStop(m3u8: M3u8)

    fun onStop(m3u8s: LinkedList<M3u8File>)

    fun onMerge(m3u8: M3u8)

    fun onSuccess(m3u8: M3u8)

    /** total and current count segments. */
    fun onProgress(m3u8: M3u8, ts: M3u8Ts, total: Int, current: Int)

}
