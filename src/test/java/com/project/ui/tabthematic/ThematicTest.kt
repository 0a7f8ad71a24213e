/*
 * Opens the thematic tab and checks that it lists the expected groups, that the two-column grid
 * adds no outer gap, and that tapping a group title opens that group's list in a resumed
 * HomeSubListFragment.
 */
package com.project.ui.tabthematic

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.ui.tabhome.movie.HomeSubListFragment
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ThematicTest {
    @Test
    fun theTabListsTheThematicGroupsAndAGroupTitleOpensItsList() {
        val main = AppTestSupport.startMain()
        val root = main.window.decorView
        click(root, "专题")
        val action = listOf("长街追击", "钢铁防线", "夜行特工")
        waitFor(what = "the groups") { visibleTexts(root).containsAll(action + "樱花之约") }
        val tab = AppTestSupport.mainFragment(main).childFragmentManager.fragments.filterIsInstance<ThematicListFragment>().single().view!!
        // The two columns get no gap at the grid's outer edges.
        val grid = tab.findViewById<RecyclerView>(R.id.rv_sub_movie)
        // The left gap of the first child and the right gap of the second are the grid's outer
        // edges.
        assertEquals(listOf(0, 0), listOf(grid.layoutManager!!.getLeftDecorationWidth(grid.getChildAt(0)),
                grid.layoutManager!!.getRightDecorationWidth(grid.getChildAt(1))))
        // findViewById returns the first group title in the tab, so it is the first group that
        // opens.
        val title = tab.findViewById<TextView>(R.id.tv_item_title)
        title.performClick()
        waitFor(what = "the group's list") {
            // The newest resumed sub-list is taken, since earlier fragments may still sit in the
            // manager.
            val sub = main.supportFragmentManager.fragments.lastOrNull { it is HomeSubListFragment && it.isResumed }
            sub?.view?.let { visibleTexts(it).containsAll(action + "动作专题") } == true
        }
    }
}
