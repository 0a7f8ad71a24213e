package com.common.imagereview

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.waitFor
import com.project.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import project.leo.com.common.R
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    private val main: MainActivity by lazy { AppTestSupport.startMain() }

    /** The viewer on three pictures of the stub server (the middle one a gif), as a tapped thumbnail opens it. */
    private fun viewer(start: Int): ImagePagerFragment {
        val media = AppTestSupport.server.baseUrl().replace("api/", "media/")
        val thumbnail = View(main).apply { layout(20, 40, 100, 120) }
        return ImagePagerFragment.newInstance(arrayListOf(media + "poster.png", media + "none.gif", media + "poster.png"), start, thumbnail)
    }

    /**
     * Starts [viewer] and runs the main looper one task at a time until the first load has hidden the spinner;
     * gives the smallest scale the start page had between tasks (animators end on their first frame here).
     */
    private fun openAndLoad(viewer: ImagePagerFragment, start: Int): Float {
        AppTestSupport.mainFragment(main).start(viewer)
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.nanoTime() + 10_000_000_000
        var smallest = 1f
        var loading = false
        while (!loading || viewer.view!!.findViewById<View>(R.id.loadingIcon).visibility != View.GONE) {
            assertTrue("no load", System.nanoTime() < end)
            if (looper.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(5) else looper.runOneTask()
            val spinner = viewer.view?.findViewById<View>(R.id.loadingIcon) ?: continue
            loading = loading || spinner.visibility == View.VISIBLE
            val pager = viewer.view!!.findViewById<DragViewPager>(R.id.pager)
            (pager.adapter as ImagePagerAdapter?)?.getItem(start)?.view?.let { smallest = minOf(smallest, it.scaleX) }
        }
        return smallest
    }

    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150f, y, 0))
    }

    private fun isOpen(viewer: ImagePagerFragment) = viewer.isAdded && !viewer.isRemoving

    @Test
    fun pagesZoomsInAndClosesOnTap() {
        val viewer = viewer(1)
        // The first load zooms the start page up from the thumbnail (80 px of 320).
        assertEquals(0.25f, openAndLoad(viewer, 1), 0.01f)
        val pager = viewer.view!!.findViewById<DragViewPager>(R.id.pager)
        val indicator = viewer.view!!.findViewById<TextView>(R.id.indicator)
        assertEquals("2/3", indicator.text.toString())
        val pages = (0 until 3).map { (pager.adapter as ImagePagerAdapter).getItem(it) }
        assertEquals(listOf(true, false, true), pages.map { it is ImageDetailFragment })
        assertTrue(pages[1] is GifDetailFragment)
        pager.currentItem = 2
        assertEquals("3/3", indicator.text.toString())
        touch(pager, MotionEvent.ACTION_DOWN, 200f)
        touch(pager, MotionEvent.ACTION_UP, 200f)
        waitFor(what = "the viewer to close") { !isOpen(viewer) }
    }

    @Test
    fun closingWhileAGifLoadsStopsItsPollingAndItsDelayedReload() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
        // The gif's server never answers, so its load is still running when the viewer closes.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") && it.isAlive }.toSet() }
        val before = timers()
        val gifUrl = arrayListOf("http://127.0.0.1:${silent.localPort}/a.gif")
        val viewer = AppTestSupport.open(main, ImagePagerFragment.newInstance(gifUrl, 0, View(main).apply { layout(20, 40, 100, 120) }))
        val gif = (viewer.view!!.findViewById<DragViewPager>(R.id.pager).adapter as ImagePagerAdapter).getItem(0)
        waitFor(what = "the gif page") { gif.isResumed }
        assertTrue((timers() - before).isNotEmpty())
        viewer.pop()
        advance(600) // past the reload the first resume schedules
        waitFor(what = "the polling to stop") { (timers() - before).isEmpty() }
    }

    @Test
    fun shortDragSpringsBackLongDragCloses() {
        val viewer = AppTestSupport.open(main, viewer(0))
        val pager = viewer.view!!.findViewById<DragViewPager>(R.id.pager)
        val page = (pager.adapter as ImagePagerAdapter).getItem(0).view!!
        // The page takes the touch first: the first move past the slop hands the gesture to the pager.
        touch(pager, MotionEvent.ACTION_DOWN, 100f)
        touch(pager, MotionEvent.ACTION_MOVE, 120f)
        touch(pager, MotionEvent.ACTION_MOVE, 130f)
        assertEquals(30f, page.translationY)
        touch(pager, MotionEvent.ACTION_UP, 130f)
        advance(1000)
        assertEquals(0f, page.translationY)
        assertTrue(isOpen(viewer))
        touch(pager, MotionEvent.ACTION_DOWN, 100f)
        touch(pager, MotionEvent.ACTION_MOVE, 120f)
        touch(pager, MotionEvent.ACTION_MOVE, 300f)
        touch(pager, MotionEvent.ACTION_UP, 300f)
        waitFor(what = "the viewer to close") { !isOpen(viewer) }
    }
}
