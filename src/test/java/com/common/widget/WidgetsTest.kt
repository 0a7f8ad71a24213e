/*
 * Runs the library's custom widgets inside a started MainActivity under Robolectric. Each view is
 * added to the content at a fixed pixel size and laid out by advancing the main looper. It is then
 * fed touches, clicks, draws onto spy or bitmap canvases, or scrolls, and its state is checked.
 * The two top-level helpers build fixed-size list items and put views on screen. The lazy activity
 * starts only in the tests that use it.
 */
package com.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.common.utils.ViewUtils
import com.common.widget.banner.layoutmanager.CenterScrollListener
import com.common.widget.banner.layoutmanager.OverFlyingLayoutManager
import com.common.widget.itemview.CheckItemView
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import project.leo.com.common.R

/** A list of [count] plain items of [w] x [h] px. */
fun sizedItems(count: Int, w: Int, h: Int) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Each holder wraps a bare View whose layout params fix its size, so every item measures w x
    // h.
    override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
        object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(w, h) }) {}
    override fun getItemCount() = count
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

/** Puts [view] on the screen at [w] x [h] px and lets it lay out. */
fun <V : View> MainActivity.show(view: V, w: Int, h: Int): V {
    // The 20 ms advance runs the pending layout pass, so the view has its size before the caller
    // touches or measures it.
    addContentView(view, FrameLayout.LayoutParams(w, h))
    advance(20)
    return view
}

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * The switch picture test builds its view from the application and never reads this, so it
     * starts no activity.
     */
    private val main: MainActivity by lazy { AppTestSupport.startMain() }

    private fun <V : View> show(view: V, w: Int, h: Int) = main.show(view, w, h)

    /**
     * Each call dispatches one new event with down time and event time 0 and no meta state.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun editSideBarChecksAndSwitch() {
        val edit = show(DeleteEditView(main), 300, 60)
        edit.requestFocus()
        edit.setText("abc")
        assertNotNull(edit.compoundDrawables[2])
        // An up event at x 299, at the right edge of the 300 px view, hits the clear icon, which
        // empties the text and drops the icon.
        touch(edit, MotionEvent.ACTION_UP, 299f, 30f)
        assertEquals("", edit.text.toString())
        assertNull(edit.compoundDrawables[2])

        val bar = show(SideBar(main), 40, 540)
        val bubble = TextView(main)
        val letters = ArrayList<String>()
        bar.setTextView(bubble)
        bar.setOnTouchingLetterChangedListener { letters += it }
        bar.draw(Canvas(Bitmap.createBitmap(40, 540, Bitmap.Config.ARGB_8888)))
        // The down at y 270 and the move to 275 stay on one letter, so M is reported once. The
        // move near the top gives #, and lifting hides the bubble.
        touch(bar, MotionEvent.ACTION_DOWN, 20f, 270f)
        touch(bar, MotionEvent.ACTION_MOVE, 20f, 275f)
        assertEquals("M", bubble.text.toString())
        touch(bar, MotionEvent.ACTION_MOVE, 20f, 5f)
        touch(bar, MotionEvent.ACTION_UP, 20f, 5f)
        assertEquals(listOf("M", "#"), letters)
        assertEquals(View.INVISIBLE, bubble.visibility)

        val check = show(CheckItemView(main), 300, 60)
        val seen = ArrayList<List<Boolean>>()
        check.setOnSwitchClickListener { seen += it }
        // With single check on, clicking right after left leaves only right checked. The listener
        // receives the whole list of states each time.
        check.checkBoxLeft.performClick()
        check.checkBoxRight.performClick()
        assertEquals(listOf(false, true), check.isCheck)
        assertEquals(listOf(false, true), seen.last())
        // Once single check is off, both boxes can be checked together.
        check.setSingleCheck(false)
        check.checkBoxLeft.performClick()
        assertEquals(listOf(true, true), check.isCheck)

        // The text is centred on the body beside the slanted tab, which changes sides with the colour.
        val switch = show(SwitchView(main), 300, 80)
        // Records the x of the last text and the colour of the last path instead of drawing them.
        val spy = object : Canvas() {
            var textX = 0f
            var color = 0
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { textX = x }
            override fun drawPath(path: Path, paint: Paint) { color = paint.color }
        }
        switch.draw(spy)
        // Before the switch the text lies left of 150, the middle of the 300 px width. After
        // switching to RIGHT_TOP it lies right of 150, and the path is red.
        assertTrue(spy.textX < 150f)
        switch.switchDirector(R.color.red, SwitchView.RIGHT_TOP)
        switch.draw(spy)
        assertTrue(spy.textX > 150f)
        assertEquals(ContextCompat.getColor(main, R.color.red), spy.color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun switchedTabTakesTheSquareCornerWithIt() {
        // Laid out directly at 300 x 80; native graphics mode makes the bitmap hold real pixels.
        val switch = SwitchView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 300, 80) }
        switch.switchDirector(R.color.red, SwitchView.RIGHT_TOP)
        val picture = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888)
        switch.draw(Canvas(picture))
        // The tab is on the left now: the body's top-left corner meets it square, its top-right one is round.
        val red = ContextCompat.getColor(switch.context, R.color.red)
        // One row down, x 50 is red, while x 298 falls outside the rounded corner and stays 0
        // (transparent).
        assertEquals(listOf(red, 0), listOf(picture.getPixel(50, 1), picture.getPixel(298, 1)))
    }

    @Test
    fun stickyGroupsGetTheirBarAboveTheFirstItem() {
        // Positions 0 and 1 share group A, 2 starts B, and 3 has no group.
        val groups = listOf("A", "A", "B", null)
        val bar = ViewUtils.dp2px(23f).toInt()
        for (hasHeader in listOf(false, true)) {
            val list = RecyclerView(main)
            list.layoutManager = LinearLayoutManager(main)
            list.adapter = sizedItems(4, 300, 50)
            list.addItemDecoration(StickyDecoration(main, hasHeader) { groups[it] })
            show(list, 300, 400)
            // A group's first item gets the bar height, a later item in the same group gets 1, and
            // the header or an item without a group gets 0. With a header, position p reads
            // groups[p - 1].
            val tops = (0 until 4).map { list.layoutManager!!.getTopDecorationHeight(list.getChildAt(it)) }
            // With a header, position 0 is the header and the groups start at position 1.
            assertEquals(if (hasHeader) listOf(0, bar, 1, bar) else listOf(bar, 1, bar, 0), tops)
        }
    }

    @Test
    fun overFlyingPagesSnapToTheCentre() {
        val list = RecyclerView(main)
        val pages = OverFlyingLayoutManager(0.8f, 0, OverFlyingLayoutManager.HORIZONTAL)
        val selected = ArrayList<Int>()
        pages.onPageChangeListener = object : OverFlyingLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selected += position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        list.layoutManager = pages
        list.adapter = sizedItems(5, 200, 100)
        // Each scroll below ends on a centred page.
        list.addOnScrollListener(CenterScrollListener())
        show(list, 320, 120)
        // Past half a page the next page is centred; short of it the list goes back.
        list.smoothScrollBy(130, 0)
        // Two seconds of looper time let the smooth scroll and its settling finish before the next
        // scroll.
        advance(2000)
        list.smoothScrollBy(-150, 0)
        advance(2000)
        list.smoothScrollBy(300, 0)
        advance(2000)
        assertEquals(listOf(1, 0, 2), selected)
        // Once settled, no offset remains, and page 2's centre is at x 160, the middle of the 320
        // px list.
        assertEquals(0, pages.offsetToCenter)
        assertEquals(160, (0 until list.childCount).map { list.getChildAt(it) }
            .first { list.getChildAdapterPosition(it) == 2 }.let { (it.left + it.right) / 2 })
    }
}
