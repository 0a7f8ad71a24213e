package com.project

import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.common.manager.Constants
import com.project.ui.BaseListFragment
import com.project.ui.MainActivity
import com.project.ui.MainFragment
import me.yokeyword.fragmentation.ISupportFragment
import org.robolectric.Robolectric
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

    /** MainActivity as the app starts it, with its MainFragment (the four tabs) in place. */
    fun startMain(): MainActivity {
        useStubServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(what = "MainFragment") { mainFragment(activity).view != null }
        return activity
    }

    /** Runs [block] while BaseListFragment.PAGE_SIZE (its setter is private) is [size], then puts back 20. */
    fun withPageSize(size: Int, block: () -> Unit) {
        val pageSize = BaseListFragment::class.java.getDeclaredField("PAGE_SIZE").apply { isAccessible = true }
        pageSize.set(null, size)
        try {
            block()
        } finally {
            pageSize.set(null, 20)
        }
    }

    fun mainFragment(activity: MainActivity) =
        activity.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment

    /** Starts [screen] from MainFragment, as the app starts its screens, and waits until it has a view. */
    fun <F> open(activity: MainActivity, screen: F): F where F : Fragment, F : ISupportFragment {
        mainFragment(activity).start(screen)
        waitFor(what = "${screen.javaClass.simpleName} to open") { screen.view != null && screen.isResumed }
        return screen
    }

    /** The visible TextView under [root] showing exactly [text]. */
    fun textView(root: View, text: String): TextView = findAll(root).filterIsInstance<TextView>()
        .firstOrNull { it.isShown && it.text.toString() == text } ?: throw AssertionError("no view shows \"$text\"")

    /** Taps the view showing [text] (or the nearest clickable view holding it) and lets the app react. */
    fun click(root: View, text: String) {
        var view: View = textView(root, text)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        advance(20)
    }

    private fun findAll(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it)) } else emptyList()
}
