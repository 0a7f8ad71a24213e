package com.project

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.common.manager.Constants
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * Shared by the tests and the start: one stub API server for the run, the app pointed at it, and
 * ways to let the main looper and the app's background requests run.
 */
object AppTestSupport {
    val server: StubServer by lazy { StubServer.start(0, File("stubs/server/data.json")) }

    /** Points the app at the stub server; call before the first request. */
    fun useStubServer(): StubServer {
        Constants.baseUrl = server.baseUrl()
        return server
    }

    /**
     * Runs the main looper, its clock moving on with real time, while background work goes on, until
     * [done] holds; fails after [timeoutMs] of real time.
     */
    fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            advance(20)
            if (done()) return
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Moves the app's clock on by [millis], running what falls due. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The texts that visible TextViews under [view] show, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
