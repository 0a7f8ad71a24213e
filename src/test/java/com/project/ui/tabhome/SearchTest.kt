package com.project.ui.tabhome

import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.http.entity.SearchHistoryModel
import com.project.ui.MainActivity
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.project.ui.tabhome.search.SearchFragment
import com.video.project.flyyan.R
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search, opened from the home tab's search box, and its history (the Realm stand-in). */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val main: MainActivity = AppTestSupport.startMain()
    private val root get() = main.window.decorView

    private inline fun <reified T : Fragment> screen(): T {
        var found: T? = null
        waitFor(what = T::class.java.simpleName) {
            found = main.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.view != null && it.isResumed }
            found != null
        }
        return found!!
    }

    private fun openSearch(): SearchFragment {
        AppTestSupport.advance(500) // the search box takes one tap per 500 ms
        click(root, "搜索")
        return screen()
    }

    /** Types [key] into the search box and presses the keyboard's search key. */
    private fun search(s: SearchFragment, key: String) {
        val edit = s.view!!.findViewById<EditText>(R.id.et_search)
        edit.setText(key)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Typing searches too (each text change does): let both answers arrive before going on.
        Thread.sleep(300)
        AppTestSupport.advance(20)
    }

    /** The history rows as shown, top to bottom. */
    private fun rows(s: SearchFragment): List<View> {
        val list = s.view!!.findViewById<RecyclerView>(R.id.rv_search_history)
        if (!list.isShown) return emptyList()
        list.itemAnimator = null // no rows kept while animating out
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
    }

    private fun word(row: View) = row.findViewById<TextView>(R.id.tv_text).text.toString()

    private fun history(s: SearchFragment) = rows(s).map { word(it) }

    /** Leaves the top screen, so an opened detail stops its ad countdown's effects and its player. */
    @After
    fun leave() {
        main.onBackPressed()
        AppTestSupport.advance(20)
    }

    private fun stored() = Realm.getDefaultInstance().where(SearchHistoryModel::class.java).findAll().map { it.searchHistory }

    @Test
    fun searchListsResultsThatOpenTheDetailAndAnEmptyKeyShowsTheHistory() {
        val s = openSearch()
        s.view!!.findViewById<EditText>(R.id.et_search).setText("星") // typing shows results but keeps no history
        waitFor(what = "the result") { visibleTexts(s.view!!).contains("星海少年") }
        assertEquals(emptyList<String>(), stored())
        search(s, "星海")
        assertEquals(listOf("星海"), stored())
        click(s.view!!, "清除") // the key is empty again
        assertEquals(listOf("星海"), history(s))
        assertFalse(visibleTexts(s.view!!).contains("星海少年"))
        click(s.view!!, "星海") // a history row searches again
        waitFor(what = "the result") { visibleTexts(s.view!!).contains("星海少年") }
        click(s.view!!, "星海少年")
        val detail = screen<VideoDetailFragment>()
        waitFor(what = "the detail") { visibleTexts(detail.view!!).contains("少年驾驶飞船穿越星海。") }
    }

    private fun reopen(s: SearchFragment): SearchFragment {
        s.pop()
        waitFor(what = "the home tab") { !s.isAdded }
        return openSearch()
    }

    private fun removeIcon(s: SearchFragment, word: String): View = rows(s).first { word(it) == word }.findViewById(R.id.iv_remove)

    @Test
    fun historyIsStoredNewestFirstAtMostNineRemovableAndClearedAfterAsking() {
        var s = openSearch()
        (1..10).forEach { search(s, "词$it") }
        val shown = (10 downTo 2).map { "词$it" }
        assertEquals(shown, history(s))
        search(s, "词5") // a repeated word moves to the top
        val again = listOf("词5") + (shown - "词5")
        assertEquals(again, history(s))
        s = reopen(s)
        assertEquals(again, history(s))
        assertEquals(again.toSet(), stored().toSet())

        removeIcon(s, "词8").performClick()
        assertEquals(again - "词8", history(s))
        s = reopen(s)
        assertEquals(again - "词8", history(s))
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(SearchHistoryModel("旧词").apply { time = 1 }) } // stored, not shown

        click(s.view!!, "清空")
        val dialog = main.supportFragmentManager.findFragmentByTag("tips") as DialogFragment
        AppTestSupport.textView(dialog.dialog.window!!.decorView, "是否清空历史搜索记录?")
        click(dialog.dialog.window!!.decorView, "清空")
        assertEquals(emptyList<String>(), history(s))
        s = reopen(s)
        assertEquals(emptyList<String>(), history(s) + stored())
    }
}
