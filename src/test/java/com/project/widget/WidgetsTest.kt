/*
 * Renders custom widgets on the main activity at fixed sizes and drives them directly. The first
 * test covers the search title bar, the video ad countdown, the typewriter text view and the tab
 * navigator. The second lays out a three-item list with the timeline and divider decorations, then
 * counts their offsets and draw calls. Timing checks wait with waitFor, and sleep where they must
 * show that nothing more fires.
 */
package com.project.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.common.utils.ViewUtils
import com.common.widget.show
import com.common.widget.sizedItems
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.textView
import com.project.AppTestSupport.waitFor
import com.project.http.entity.AdsInfoBean
import com.project.ui.MainActivity
import com.project.ui.TabNavigatorAdapter
import com.project.widget.printtextview.CustomFontTypeWriterTextView
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val main: MainActivity by lazy { AppTestSupport.startMain() }

    /**
     * Attaches the view to the activity at w by h px, so layout and drawing run.
     */
    private fun <V : View> show(view: V, w: Int, h: Int) = main.show(view, w, h)

    @Test
    fun searchTitleAdsTypewriterAndTabs() {
        val title = show(SearchTitleView(main), 320, 60)
        val searched = ArrayList<String>()
        var backs = 0
        title.bindEventListener({ backs++ }, { searched += it })
        val edit = title.getSearchEditView()
        val clear = title.findViewById<View>(R.id.iv_search_clear)
        // Surrounding spaces are trimmed: only "海王" is reported below.
        edit.setText("  海王 ")
        assertEquals(View.VISIBLE, clear.visibility)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        clear.performClick()
        assertEquals("", edit.text.toString())
        assertEquals(View.GONE, clear.visibility)
        // Searching with an empty field reports nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("海王"), searched)
        // With no soft keyboard up, the back icon shows in place of the cancel text.
        assertEquals(View.GONE, title.findViewById<View>(R.id.tv_search_cancel).visibility)
        title.findViewById<View>(R.id.iv_search_back).performClick()
        assertEquals(1, backs)

        // The ad counts down "2s", "1s", then lets the video start; back stops the countdown.
        val ads = show(VideoAdsView(main), 320, 200)
        val events = ArrayList<String>()
        // The fourth value is the countdown length in seconds, the 2 behind "2s"; copy(count = 1)
        // shortens it below.
        val ad = AdsInfoBean(1, "http://ads.test/1", "", 2, 6)
        ads.bindEventListener(listOf(ad), { events += "back" }, { events += "jump" }, { events += it })
        val count = ads.findViewById<TextView>(R.id.tv_count_down)
        waitFor(what = "2s") { count.text.toString() == "2s" }
        // Tapping the picture reports the ad's url to the last listener.
        ads.findViewById<View>(R.id.img_picture).performClick()
        waitFor(what = "1s") { count.text.toString() == "1s" }
        waitFor(what = "the end of the ad") { events.contains("jump") }
        assertEquals(View.GONE, count.visibility)
        // Rebinding with a null url listener also restarts the countdown that back must stop.
        ads.bindEventListener(listOf(ad), { events += "back" }, { events += "jump" }, null)
        ads.findViewById<View>(R.id.img_back).performClick()
        // Waiting past the 2-second countdown shows that no extra "jump" arrives after back.
        Thread.sleep(2500)
        advance(100)
        assertEquals(listOf("http://ads.test/1", "jump", "back"), events)
        // A second bind replaces the running countdown; a view taken off the screen fires nothing.
        events.clear()
        // This bind's countdown is replaced by the next bind, so it reports nothing.
        ads.bindEventListener(listOf(ad), null, null, null)
        ads.bindEventListener(listOf(ad.copy(count = 1)), null, { events += "jump" }, null)
        waitFor(what = "the end of the ad") { events.isNotEmpty() }
        // The view is removed while this countdown runs, so "gone" must never arrive.
        ads.bindEventListener(listOf(ad), null, { events += "gone" }, null)
        waitFor(what = "the countdown") { count.visibility == View.VISIBLE }
        (ads.parent as ViewGroup).removeView(ads)
        Thread.sleep(2500)
        advance(100)
        assertEquals(listOf("jump"), events)

        val typewriter = show(CustomFontTypeWriterTextView(main), 320, 40)
        typewriter.printText("欢迎观看")
        // A null text is ignored and leaves the printed text as it was.
        typewriter.printText(null)
        assertEquals("欢迎观看", typewriter.text.toString())

        val tabs = TabNavigatorAdapter().apply { setTitles(listOf("全部", "待接单", "已接单", "已完成")) }
        var tapped = -1
        tabs.onTabClickListener = object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                tapped = position
            }
        }
        val indicator = show(MagicIndicator(main), 320, 48)
        // Adjust mode spreads the four tabs across the 320 px width, so each title gets a hit
        // area.
        indicator.navigator = CommonNavigator(main).apply { isAdjustMode = true; adapter = tabs }
        advance(20)
        click(indicator, "已接单")
        assertEquals(2, tapped)
        // Selecting page 2 colours only that title; the others keep the normal colour.
        indicator.onPageSelected(2)
        val normal = textView(indicator, "全部").currentTextColor
        assertNotEquals(normal, textView(indicator, "已接单").currentTextColor)
        assertEquals(normal, textView(indicator, "待接单").currentTextColor)
    }

    @Test
    fun decorationsMakeRoomAndDrawTheTimeline() {
        // Converts dp to whole pixels, to match the integer offsets.
        val dp = { v: Float -> ViewUtils.dp2px(v).toInt() }
        fun list(vararg decorations: RecyclerView.ItemDecoration) = show(RecyclerView(main).apply {
            layoutManager = LinearLayoutManager(main)
            adapter = sizedItems(3, 300, 50)
            decorations.forEach { addItemDecoration(it) }
        }, 320, 400)
        // For each of the three items: its left decoration width paired with its bottom decoration
        // height.
        fun offsets(list: RecyclerView) = (0 until 3).map { list.getChildAt(it) }
            .map { list.layoutManager!!.getLeftDecorationWidth(it) to list.layoutManager!!.getBottomDecorationHeight(it) }
        // Counts the drawLine and drawRect calls the decorations make, without drawing.
        val spy = object : Canvas() {
            var lines = 0
            var rects = 0
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lines++ }
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) { rects++ }
        }
        // Defaults: a 23dp gutter, no line above the first dot; the divider spaces every item after the first.
        val plain = list(ItemDecoration(main, null), CustomItemDecoration(main, 5, R.color.red))
        // The timeline adds the left gutter, and the divider adds 5 dp below the second and third
        // items but not the first.
        assertEquals(listOf(dp(23f) to 0, dp(23f) to dp(5f), dp(23f) to dp(5f)), offsets(plain))
        plain.draw(spy)
        // The draw yields 5 lines and 2 rects, the 2 rects matching the two items with a divider
        // gap.
        assertEquals(5 to 2, spy.lines to spy.rects)
        // A build sets the gutter and hides the first top and the last bottom line; 0 keeps a default.
        val built = list(ItemDecoration(main, DecorationBuild(10f, 4f, 0f, 0f, true, true, 3)))
        // The build's first two values, 10 and 4, add up to the 14 px gutter; the build adds no
        // bottom offset.
        assertEquals(List(3) { 14 to 0 }, offsets(built))
        spy.lines = 0
        built.draw(spy)
        // With the first top line and the last bottom line hidden, 4 lines remain.
        assertEquals(4, spy.lines)
    }
}
