/*
 * Public calls change the task list and the job map under one lock and then rewrite the JSON file,
 * so the file and memory move together. A task is queued or running exactly while its onlyId maps
 * to a Job. run and finish compare that entry by identity, which is how a worker learns that its
 * task was stopped, deleted or replaced, and it then stays quiet. A stop sets the Job's cancelled
 * flag and aborts its open HTTP calls. download only records a task; start queues it.
 */
package com.zendarel.m3u8

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State
import com.zendarel.m3u8.bean.M3u8Ts
import com.zendarel.m3u8.listener.OnM3u8DeleteListener
import com.zendarel.m3u8.listener.OnM3u8DownloadListenr
import com.zendarel.m3u8.listener.OnM3u8FileListener
import com.zendarel.m3u8.util.MergeUtil
import com.zendarel.m3u8.util.URLUtil
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * HLS download manager. Tasks run one after another on one worker thread; the segments of a task are
 * fetched by M3u8Config.threadCount threads into MergeUtil.getTsDirPath("<onlyId>.m3u8"), then merged into
 * "<m3u8Path>/<onlyId>.ts" and the segment directory is removed. The task list and the states are kept in
 * "<m3u8Path>/m3u8_files.json". Listeners are called on the main thread.
 */
object M3u8Manager {

    private const val LIST_FILE = "m3u8_files.json"

    private val lock = Any()
    private val files = LinkedList<M3u8File>()          // all tasks, as persisted
    /**
     * A task leaves this map when it is stopped, deleted or finished; a worker whose Job is no
     * longer the mapped one treats its task as taken away.
     */
    private val jobs = HashMap<String, Job>()           // queued or running tasks by onlyId
    private var loadedPath: String? = null
    private val gson = Gson()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val threads = ThreadFactory { Thread(it, "m3u8").apply { isDaemon = true } }
    /**
     * A single thread, so a second task waits until the first task's run returns.
     */
    private val runner by lazy { Executors.newSingleThreadExecutor(threads) }

    private val downloadListeners = CopyOnWriteArrayList<OnM3u8DownloadListenr>()
    private val fileListeners = CopyOnWriteArrayList<OnM3u8FileListener>()
    private val deleteListeners = CopyOnWriteArrayList<OnM3u8DeleteListener>()

    /**
     * State of one queued or running task, read across threads: segment threads poll cancelled,
     * detele waits on pool, and calls holds the HTTP calls that are open right now.
     */
    private class Job(val file: M3u8File) {
        val m3u8 = M3u8(file.url)
        @Volatile var cancelled = false
        @Volatile var pool: ExecutorService? = null
        val calls = CopyOnWriteArrayList<Call>()

        fun cancel() {
            // The flag is set before the calls are cancelled, and fetch adds its call before
            // checking the flag, so a call that starts during cancel is caught by one side or the
            // other.
            cancelled = true
            calls.forEach { it.cancel() }
        }
    }

    fun registerDownloadListeners(l: OnM3u8DownloadListenr) { downloadListeners.addIfAbsent(l) }
    fun unregisterDownloadListeners(l: OnM3u8DownloadListenr) { downloadListeners.remove(l) }
    fun registerM3u8Listeners(l: OnM3u8FileListener) { fileListeners.addIfAbsent(l) }
    fun unregisterM3u8Listeners(l: OnM3u8FileListener) { fileListeners.remove(l) }
    fun registerDeleteListeners(l: OnM3u8DeleteListener) { deleteListeners.addIfAbsent(l) }
    fun unregisterDeleteListeners(l: OnM3u8DeleteListener) { deleteListeners.remove(l) }

    /** Adds a task (state STETE_NON) unless one with the same onlyId exists; start() runs it. */
    fun download(file: M3u8File) = synchronized(lock) {
        load()
        // An existing task with this onlyId is left as it is, even if its url or name differ.
        if (files.none { it.onlyId == file.onlyId }) {
            files.add(file.copy(state = M3u8State.STETE_NON))
            save()
        }
    }

    /** Queues every task that is neither done nor already queued. */
    fun start() = synchronized(lock) {
        load()
        val list = files.filter { it.state != M3u8State.STETE_SUCCESS && !jobs.containsKey(it.onlyId) }
        if (list.isEmpty()) return
        list.forEach { it.state = M3u8State.STETE_NON }
        save()
        val copies = list.mapTo(LinkedList()) { it.copy() }
        // Posted before any task is submitted, so on the main thread it comes ahead of every
        // callback those tasks post.
        post { it.onStart(copies) }
        list.forEach { submit(it) }
    }

    /** Queues one task (again, if it was done); nothing happens while it is queued or running. */
    fun start(file: M3u8File) = synchronized(lock) {
        load()
        // A task not yet known is added here as a copy and saved below, so start(file) works
        // without a prior download(file).
        val task = files.find { it.onlyId == file.onlyId } ?: file.copy().also { files.add(it) }
        if (jobs.containsKey(task.onlyId)) return
        task.state = M3u8State.STETE_NON
        save()
        val copy = task.copy()
        post { it.onStarPre(copy) }
        submit(task)
    }

    /** Pauses every queued or running task. */
    fun stop() = synchronized(lock) {
        if (jobs.isEmpty()) return
        val list = LinkedList<M3u8File>()
        jobs.values.forEach {
            it.cancel()
            // The stored object is changed, and clearing jobs makes each worker's finish return
            // false, so this state is not overwritten later.
            it.file.state = M3u8State.STETE_STOP
            list.add(it.file.copy())
        }
        jobs.clear()
        save()
        post { it.onStop(list) }
    }

    /** Pauses one queued or running task. */
    fun stop(file: M3u8File) = synchronized(lock) {
        val job = jobs.remove(file.onlyId) ?: return
        val copy = job.file.copy()
        post { it.onStopPre(copy) }
        job.cancel()
        job.file.state = M3u8State.STETE_STOP
        save()
        post { it.onStop(job.m3u8) }
    }

    /** Removes a task (stopping it), with its segments and merged file when deleteFiles. */
    fun detele(file: M3u8File, deleteFiles: Boolean) {
        // Only the list change runs under the lock; file removal and waiting happen on a separate
        // thread, so callers are not blocked.
        val (task, job) = synchronized(lock) {
            load()
            val task = files.find { it.onlyId == file.onlyId } ?: return
            files.remove(task)
            save()
            Pair(task.copy(), jobs.remove(task.onlyId)?.apply { cancel() })
        }
        thread(isDaemon = true) {
            if (deleteFiles) {
                // Waits up to a minute for the segment threads, so they do not write into the
                // directory after it is removed. pool is null when run had not created it yet, and
                // then there is no wait.
                job?.pool?.awaitTermination(1, TimeUnit.MINUTES)
                MergeUtil.deleteDirectory(tsDir(task).path)
                mergedFile(task).delete()
            }
            handler.post { deleteListeners.forEach { it.onDelete(task) } }
        }
    }

    /** Reads the task list off the main thread and answers OnM3u8FileListener.onQueryFile / onQueryError. */
    fun queryAllASync() {
        thread(isDaemon = true) {
            try {
                val list = synchronized(lock) {
                    load()
                    files.mapTo(LinkedList()) { it.copy() }
                }
                handler.post { fileListeners.forEach { it.onQueryFile(list) } }
            } catch (e: Exception) {
                handler.post { fileListeners.forEach { it.onQueryError(e) } }
            }
        }
    }

    // Under lock. (Re)reads the list when m3u8Path changed or its file is gone (the offline cache was cleared);
    // a task left downloading by a killed process is paused.
    private fun load() {
        if (loadedPath == M3u8Config.m3u8Path && File(M3u8Config.m3u8Path, LIST_FILE).exists()) return
        loadedPath = M3u8Config.m3u8Path
        files.clear()
        val f = File(M3u8Config.m3u8Path, LIST_FILE)
        // A missing file leaves the list empty, so tasks recorded before the file vanished are
        // forgotten.
        if (!f.exists()) return
        gson.fromJson(f.readText(), Array<M3u8File>::class.java)?.forEach {
            if (it.state == M3u8State.STETE_DOWNLOAD) it.state = M3u8State.STETE_STOP
            files.add(it)
        }
    }

    // Under lock.
    private fun save() {
        val f = File(M3u8Config.m3u8Path, LIST_FILE)
        f.parentFile?.mkdirs()
        f.writeText(gson.toJson(files))
    }

    // Under lock.
    private fun submit(task: M3u8File) {
        val job = Job(task)
        // The Job is mapped before the runner sees it, so start and stop treat the task as queued
        // at once, even while it waits behind another task.
        jobs[task.onlyId] = job
        runner.execute { run(job) }
    }

    private fun tsDir(f: M3u8File) = MergeUtil.getTsDirPath(f.onlyId + ".m3u8")

    private fun mergedFile(f: M3u8File) = File(M3u8Config.m3u8Path, f.onlyId + ".ts")

    /** Ends a task with [state] unless it was stopped or deleted meanwhile. */
    private fun finish(job: Job, state: Int): Boolean = synchronized(lock) {
        // The check is by identity, not by key: after a stop and then a start, a new Job holds the
        // same onlyId, and the old worker must not change that task's state.
        if (jobs[job.file.onlyId] !== job) return false
        jobs.remove(job.file.onlyId)
        job.file.state = state
        save()
        return true
    }

    /** Posts to the download listeners on the main thread; dropped once [job] is stopped. */
    private fun post(job: Job? = null, block: (OnM3u8DownloadListenr) -> Unit) {
        // cancelled is read when the block runs on the main thread, so callbacks queued just
        // before a stop are dropped too.
        handler.post { if (job == null || !job.cancelled) downloadListeners.forEach(block) }
    }

    private fun run(job: Job) {
        val file = job.file
        val m3u8 = job.m3u8
        var errorTs = M3u8Ts(file.url)
        try {
            synchronized(lock) {
                // A task stopped or deleted while waiting in the runner is skipped without any
                // callback.
                if (jobs[file.onlyId] !== job) return
                file.state = M3u8State.STETE_DOWNLOAD
                save()
            }
            m3u8.tsDirPath = tsDir(file).path
            val client = OkHttpClient.Builder()
                .connectTimeout(M3u8Config.connTimeout.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(M3u8Config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
                .build()
            m3u8.tsList = readPlaylist(client, job, file.url)
            post(job) { it.onStart(m3u8) }

            val total = m3u8.tsList.size
            val done = AtomicInteger()
            val failure = AtomicReference<Pair<M3u8Ts, Exception>>()
            // max(1, ...) keeps a threadCount of zero or below from failing; the pool then fetches
            // one segment at a time.
            val pool = Executors.newFixedThreadPool(Math.max(1, M3u8Config.threadCount), threads)
            job.pool = pool
            for (ts in m3u8.tsList) pool.execute {
                // After a stop or the first failure, segment tasks still waiting return at once
                // and are not counted.
                if (job.cancelled || failure.get() != null) return@execute
                try {
                    val out = File(m3u8.tsDirPath, ts.name)
                    // A finished segment survives a pause; a partial one is only in the .tmp file.
                    if (!out.exists()) fetch(client, job, ts.urlPath) { body ->
                        val tmp = File(out.path + ".tmp")
                        tmp.parentFile?.mkdirs()
                        tmp.outputStream().use { body.byteStream().copyTo(it) }
                        // A failed rename while not cancelled becomes the task's failure. After a
                        // cancel the .tmp file stays, and the segment is fetched again next time.
                        if (!job.cancelled && !tmp.renameTo(out)) throw IOException("Cannot write $out")
                    }
                    // Segments already on disk count too: when a task resumes with 4 of 10
                    // present, those 4 still report progress, so current still reaches 10.
                    val current = done.incrementAndGet()
                    post(job) { it.onProgress(m3u8, ts, total, current) }
                } catch (e: Exception) {
                    failure.compareAndSet(null, Pair(ts, e))
                }
            }
            pool.shutdown()
            pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
            // A stop during a fetch usually shows up here as a failure from the cancelled call.
            // finish then returns false in the catch, so no error state is set and no onError is
            // posted.
            failure.get()?.let {
                errorTs = it.first
                throw it.second
            }
            if (job.cancelled) return

            post(job) { it.onMerge(m3u8) }
            MergeUtil.merge(m3u8, mergedFile(file).path)
            // Merging runs outside the lock. If the task was stopped or deleted meanwhile, finish
            // returns false, and both the removal of the segment directory and onSuccess are
            // skipped.
            if (!finish(job, M3u8State.STETE_SUCCESS)) return
            MergeUtil.deleteDirectory(m3u8.tsDirPath)
            post(job) { it.onSuccess(m3u8) }
        } catch (e: Exception) {
            // This also catches merge failures; a task taken away meanwhile gets neither the error
            // state nor onError.
            if (finish(job, M3u8State.STETE_ERROR)) post(job) { it.onError(m3u8, errorTs, e) }
        }
    }

    /** Reads a playlist; a master playlist is followed to its first media playlist. */
    private fun readPlaylist(client: OkHttpClient, job: Job, url: String): List<M3u8Ts> {
        val text = fetch(client, job, url) { it.string() }
        if (!text.trimStart().startsWith("#EXTM3U")) throw IOException("Not a playlist: $url")
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val list = ArrayList<M3u8Ts>()
        var seconds = 0f
        for ((i, line) in lines.withIndex()) {
            when {
                line.startsWith("#EXT-X-STREAM-INF") -> {
                    // The first line after the tag that does not start with # is the media
                    // playlist, resolved against the current url; any later variants are not read.
                    val media = lines.drop(i + 1).firstOrNull { !it.startsWith("#") }
                        ?: throw IOException("No media playlist in $url")
                    return readPlaylist(client, job, URLUtil.getUrl(url, media))
                }
                // For #EXTINF:9.5,Intro, substring(8) gives 9.5,Intro, and the part before the
                // comma parses to 9.5; a value that does not parse gives 0.
                line.startsWith("#EXTINF:") -> seconds = line.substring(8).substringBefore(',').toFloatOrNull() ?: 0f
                line.startsWith("#") -> Unit
                else -> {
                    // Segments are numbered 0, 1, 2 in playlist order. seconds is reset, so a URI
                    // with no #EXTINF before it gets 0.
                    list.add(M3u8Ts(URLUtil.getUrl(url, line), seconds, list.size))
                    seconds = 0f
                }
            }
        }
        if (list.isEmpty()) throw IOException("No segments in $url")
        return list
    }

    private fun <T> fetch(client: OkHttpClient, job: Job, url: String, read: (ResponseBody) -> T): T {
        val call = client.newCall(Request.Builder().url(url).build())
        job.calls.add(call)
        try {
            if (job.cancelled) call.cancel()
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code() + " for " + url)
                return read(response.body()!!)
            }
        } finally {
            job.calls.remove(call)
        }
    }
}
