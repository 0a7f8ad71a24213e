/*
 * Exercises the m3u8 downloader end to end against a local HTTP server and checks both the files
 * and the task list it writes. HlsServer serves a master playlist, a media playlist and gated
 * segments, so a test can hold segments back and let them through one permit at a time. stored()
 * and state() read the persisted task list, retrying while the downloader is rewriting it. The
 * tests cover a finished and a failed download, the download list screen through progress, pause,
 * restart and resume, and a task list left behind by a killed process.
 */
package com.project.ui.tabmine.download

import android.widget.ProgressBar
import com.google.gson.Gson
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.waitFor
import com.project.ui.tabmine.openEntry
import com.project.ui.tabmine.rows
import com.project.ui.tabmine.tapDialog
import com.sun.net.httpserver.HttpServer
import com.video.project.flyyan.R
import com.zendarel.m3u8.M3u8Config
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State.STETE_DOWNLOAD
import com.zendarel.m3u8.bean.M3u8State.STETE_ERROR
import com.zendarel.m3u8.bean.M3u8State.STETE_NON
import com.zendarel.m3u8.bean.M3u8State.STETE_STOP
import com.zendarel.m3u8.bean.M3u8State.STETE_SUCCESS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * A small HLS server for the downloader tests: /master.m3u8 names the media playlist /media/index.m3u8, whose three
 * segments are given relative, root-relative and absolute; a segment is served once it gets a permit of [gate] and
 * holds its own path. [hits] counts the requests by path.
 */
class HlsServer : Closeable {
    /**
     * Port 0 lets the system pick a free port, so the url below is built from the address actually
     * bound.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${http.address.port}/"
    /**
     * With 100 permits, segments are served at once unless a test drains the semaphore first.
     */
    val gate = Semaphore(100)
    /**
     * Handlers run on pool threads, so computeIfAbsent on the concurrent map keeps each per-path
     * count exact.
     */
    val hits = ConcurrentHashMap<String, AtomicInteger>()

    init {
        http.createContext("/") { ex ->
            val path = ex.requestURI.path
            hits.computeIfAbsent(path) { AtomicInteger() }.incrementAndGet()
            val body = when {
                path == "/master.m3u8" -> "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia/index.m3u8\n"
                // The three segments resolve to /media/s0.ts, /seg/s1.ts and /seg/s2.ts, which is
                // the order the merge test expects.
                path == "/media/index.m3u8" -> "#EXTM3U\n#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\n/seg/s1.ts\n#EXTINF:2.0,\n${url}seg/s2.ts\n#EXT-X-ENDLIST\n"
                // A segment's body is its own path in angle brackets, such as "</seg/s1.ts>", so a
                // merged file shows which segments it holds and in what order. With no permit
                // within 20 s the request falls through to a 404.
                path.endsWith(".ts") && gate.tryAcquire(20, TimeUnit.SECONDS) -> "<$path>"
                else -> null
            }?.toByteArray()
            try {
                // A length of -1 sends the 404 with no body at all.
                ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { ex.responseBody.write(it) }
            } catch (e: Exception) { // the client gave up (a paused download)
            } finally { ex.close() }
        }
        // Daemon threads in a cached pool let many requests wait on the gate at once without
        // keeping the JVM alive.
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.start()
    }

    override fun close() {
        // Releasing the permits first wakes any handler still blocked in tryAcquire, so stop is
        // not left waiting on it.
        gate.release(100)
        http.stop(0)
    }
}

/** The tasks as the downloader stored them (read again while the downloader is rewriting the file). */
fun stored(): List<M3u8File> {
    // Up to 100 tries, 10 ms apart, about a second in all. A missing file or a half-written one
    // that fails to parse is simply read again.
    repeat(100) {
        runCatching { Gson().fromJson(File(M3u8Config.m3u8Path, "m3u8_files.json").readText(), Array<M3u8File>::class.java) }
                .getOrNull()?.let { return it.toList() }
        Thread.sleep(10)
    }
    throw AssertionError("no task list")
}

/**
 * Throws if no stored task has that id.
 */
fun state(onlyId: String) = stored().first { it.onlyId == onlyId }.state

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Stops the manager after each test, so one test's running download cannot write into the next
     * test's task list.
     */
    @After
    fun stopDownloads() = M3u8Manager.stop()

    @Test
    fun masterPlaylistIsFollowedSegmentsResolvedAndMergedAndAMissingPlaylistFails() = HlsServer().use { hls ->
        M3u8Manager.download(M3u8File(hls.url + "master.m3u8", "7-1", 71, "七"))
        // The server has no such path, so this playlist answers 404.
        M3u8Manager.download(M3u8File(hls.url + "gone.m3u8", "9-", 9, "九"))
        M3u8Manager.start()
        // Waits until no task is still queued or downloading.
        waitFor { stored().none { it.state == STETE_NON || it.state == STETE_DOWNLOAD } }
        // The stored list keeps the order in which the tasks were added.
        assertEquals(listOf(STETE_SUCCESS, STETE_ERROR), stored().map { it.state })
        // The merged file is named after the task id, and its content shows that the master
        // playlist was followed and all three address forms were resolved.
        assertEquals("</media/s0.ts></seg/s1.ts></seg/s2.ts>", File(M3u8Config.m3u8Path, "7-1.ts").readText())
        // The per-task segment folder is removed once the merge is done.
        assertFalse(File(M3u8Config.m3u8Path, "7-1").exists())
    }

    @Test
    fun rowShowsProgressPausesAndResumesWithoutFetchingDoneSegmentsAgain() = HlsServer().use { hls ->
        hls.gate.drainPermits()
        M3u8Manager.download(M3u8File(hls.url + "media/index.m3u8", "7-2", 72, "七"))
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<DownloadListFragment>("我的缓存")
        // No segment has arrived yet, so the row still shows its starting text.
        waitFor { rows(screen) == listOf("七  第2集", "下载中", "开始下载") }
        Thread.sleep(1100) // the list redraws progress once a second
        // One permit lets exactly one segment through, so progress becomes 1 of 3.
        hls.gate.release()
        waitFor { rows(screen) == listOf("七  第2集", "下载中", "1/3") }
        val bar = screen.view!!.findViewById<ProgressBar>(R.id.downloadProgress)
        assertEquals(listOf(1, 3), listOf(bar.progress, bar.max))

        click(screen.view!!, "七  第2集")
        tapDialog("暂停下载")
        waitFor { rows(screen) == listOf("七  第2集", "停止下载", "暂停成功") }
        assertEquals(STETE_STOP, state("7-2"))
        // onMerge changes only the message text; the state column stays at the paused value.
        screen.onMerge(M3u8(hls.url + "media/index.m3u8")) // a message alone leaves the row's state
        assertEquals(listOf("七  第2集", "停止下载", "正在合并文件..."), rows(screen))

        click(screen.view!!, "七  第2集")
        tapDialog("重新下载") // a paused row restarts
        waitFor { state("7-2") == STETE_DOWNLOAD && rows(screen) == listOf("七  第2集", "下载中", "开始下载") }
        click(screen.view!!, "七  第2集")
        tapDialog("暂停下载")
        waitFor { state("7-2") == STETE_STOP }

        screen.pop() // opening the list again resumes what is unfinished
        advance(20)
        // Ten permits are more than the remaining segments need.
        hls.gate.release(10)
        val again = main.openEntry<DownloadListFragment>("我的缓存")
        waitFor { rows(again) == listOf("七  第2集", "完成", "下载成功") }
        // The smallest request count over the segment paths must be 1, so at least one segment was
        // fetched only once across the pause, restart and resume.
        assertEquals(1, hls.hits.filterKeys { it.endsWith(".ts") }.values.minOf { it.get() })
        again.pop()
        advance(20)
    }

    @Test
    fun aRestartKeepsTheTasksAndPausesOneLeftDownloading() {
        // The task list as a killed process left it.
        File(M3u8Config.m3u8Path, "m3u8_files.json").apply { parentFile.mkdirs() }.writeText(Gson().toJson(listOf(
                M3u8File("http://127.0.0.1:9/a.m3u8", "1-", 1, "a", STETE_SUCCESS),
                M3u8File("http://127.0.0.1:9/b.m3u8", "2-", 2, "b", STETE_DOWNLOAD))))
        // Adding a task reads the old list. The task left downloading becomes stopped, the
        // finished one stays finished, and the new task is appended as not started.
        M3u8Manager.download(M3u8File("http://127.0.0.1:9/c.m3u8", "3-", 3, "c"))
        assertEquals(listOf(STETE_SUCCESS, STETE_STOP, STETE_NON), stored().map { it.state })
    }
}
