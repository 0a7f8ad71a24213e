/*
 * Wraps an M3u8File download record for list display by mapping its state to one of five local
 * codes and deriving labels, progress and a status message from that code. The message getter
 * caches its text in msg for the error, success and stop states, so later state changes don't
 * alter it until msg is cleared. All other states rebuild a progress/max string on every read and
 * never store it. The max and progress fields use -1 as unset, with per-state fallbacks. Two
 * helpers format byte counts as speeds or sizes.
 */
package com.project.http.entity

import android.text.TextUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State

class M3u8Warp(var data: M3u8File) {
    companion object {
        const val DOWNLOADING = 1
        const val ERROR = 2
        const val WAIT = 3
        const val SUCCESS = 4
        const val STOP = 5
    }

    internal var holder: BaseViewHolder? = null// 刷新的holder
    open var position = 0
    /**
     * -1 means unset: displayMax then falls back to 100, and getDisplayProgress guesses from the
     * download state.
     */
    open var max: Int = -1
    open var progress: Int = -1
    open var msg: String = ""

    val message: String
        get() {
            // A non-empty msg is returned as-is, even if downloadState has since changed.
            if (TextUtils.isEmpty(msg)) {
                var message: String
                when (downloadState) {
                    ERROR -> {
                        message = "下载失败"
                    }
                    SUCCESS -> {
                        message = "下载完成"
                    }
                    STOP -> {
                        message = "停止"
                    }
                    else -> {
                        // Returned directly instead of being stored in msg, so it is recomputed
                        // each read; a waiting file with progress and max both -1 shows "0/100".
                        val maxValue = displayMax
                        val progressValue = getDisplayProgress()
                        return String.format("%d/%d", progressValue, maxValue)
                    }
                }
                msg = message
            }
            return msg
        }

    val name: String
        get() = data.m3u8VideoName
    /**
     * 获得下载的状态
     */
    val downloadState: Int
        get() {
            // Any data.state other than these four falls through to WAIT.
            if (data.state == M3u8State.STETE_STOP) {
                return STOP
            } else if (data.state == M3u8State.STETE_ERROR) {
                return ERROR
            } else if (data.state == M3u8State.STETE_SUCCESS) {
                return SUCCESS
            } else if (data.state == M3u8State.STETE_DOWNLOAD) {
                return DOWNLOADING
            }
            return WAIT
        }

    internal val stateString: String
        get() {
            val downloadState = downloadState
            when (downloadState) {
                ERROR -> return "下载失败"
                WAIT -> return "等待中"
                SUCCESS -> return "完成"
                DOWNLOADING -> return "下载中"
                STOP -> return "停止下载"
            }
            return "下载中"
        }

    /**
     * With progress unset, this returns a placeholder: 1 for downloading, stopped or failed, 100
     * for success, and 0 for waiting.
     */
    fun getDisplayProgress(): Long {
        if (progress != -1) {
            return progress.toLong()
        }
        val downloadState = downloadState
        if (downloadState == DOWNLOADING) {
            return 1
        } else if (downloadState == SUCCESS) {
            return 100
        } else if (downloadState == WAIT) {
            return 0
        }
        return 1
    }

    val displayMax: Long
        get() = if (max != -1) {
            max.toLong()
        } else {
            100
        }

    /**
     * The thresholds are strict, so exactly 1024 prints "1024B/s" while 1536 prints "1.50Kb/s".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    fun getSpeed(speed: Long): String {
        return if (speed > 1024 * 1024) {
            String.format("%.2fMb/s", speed / 1.0f / 1024 / 1024)
        } else if (speed > 1024) {
            String.format("%.2fKb/s", speed / 1.0f / 1024)
        } else {
            speed.toString() + "B/s"
        }
    }

    /**
     * Uses the same scaling as getSpeed without the per-second suffix; 3 * 1024 * 1024 gives
     * "3.00Mb".
     */
    fun getFileSize(size: Long): String {
        return if (size > 1024 * 1024) {
            String.format("%.2fMb", size / 1.0f / 1024 / 1024)
        } else if (size > 1024) {
            String.format("%.2fKb", size / 1.0f / 1024)
        } else {
            size.toString() + "B"
        }
    }
}
