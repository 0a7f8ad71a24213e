/*
 * Checks how M3u8Warp turns a wrapped M3u8File's state and its own progress fields into a state
 * label, a message and display values. The file's state is changed in place, and the derived
 * values are read again after each change.
 */
package com.project.http.entity

import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class M3u8WarpTest {
    @Test
    fun rowStateAndProgressFollowTheDownload() {
        val warp = M3u8Warp(M3u8File(url = "u", m3u8VideoName = "山城往事"))
        // A new waiting file starts at 0 of 100.
        assertEquals(listOf(M3u8Warp.WAIT, 0L, 100L), listOf(warp.downloadState, warp.getDisplayProgress(), warp.displayMax))
        assertEquals("等待中" to "0/100", warp.stateString to warp.message)
        warp.data.state = M3u8State.STETE_DOWNLOAD
        // Once downloading, a progress still at 0 shows as 1/100. Values set later show as
        // progress/max.
        assertEquals("下载中" to "1/100", warp.stateString to warp.message)
        warp.progress = 30
        warp.max = 200
        assertEquals("30/200", warp.message)
        warp.data.state = M3u8State.STETE_STOP
        // Stopped and finished files show a fixed message instead of the counts; a finished one
        // reports the full 100.
        assertEquals("停止下载" to "停止", warp.stateString to warp.message)
        val done = M3u8Warp(M3u8File(state = M3u8State.STETE_SUCCESS))
        assertEquals(listOf<Any>("完成", "下载完成", 100L), listOf(done.stateString, done.message, done.getDisplayProgress()))
        assertEquals("下载失败", M3u8Warp(M3u8File(state = M3u8State.STETE_ERROR)).stateString)
    }
}
