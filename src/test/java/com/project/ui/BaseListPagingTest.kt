/*
 * Tests the paging of BaseListFragment through a subclass whose request hook only records the page
 * index it is asked for. Its answer and fail helpers then feed rows or an error back in place of a
 * server. Each test opens the list and waits for the first request, for page 1. It then scrolls to
 * the end to trigger the next page and checks the footer texts, the recorded page numbers and the
 * empty view. Time is moved on with advance so the list can lay out and react to scrolling.
 */
package com.project.ui

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A list whose pages the test answers: it records the page each request asks for. */
class PagedListFragment : BaseListFragment<String, PagedListFragment.Rows, BaseView, BasePresenter<BaseView>>() {
    /**
     * Binds each string row into the platform's one-line list item.
     */
    class Rows : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(android.R.id.text1, item)
        }
    }

    /**
     * Page index of every reqHttpData call, in order; the tests compare it whole, so a duplicate
     * request shows up as an extra entry.
     */
    val asked = mutableListOf<Int>()
    val page get() = mPageIndex
    val list get() = recyclerView
    val rows get() = mCommonAdapter.data
    override fun createPresenterInstance(): BasePresenter<BaseView>? = null
    override fun initAdapter() = Rows()
    /**
     * Throws if smartRefreshLayout is still null when the base class asks for the load holder.
     */
    override fun setLoadHolder() = configLoadSir(smartRefreshLayout!!, mLoadSir)
    override fun reqHttpData() { asked += mPageIndex }
    /**
     * Answers the pending request with count rows named "row 0" up to "row count-1"; a count of 0
     * gives an empty page.
     */
    fun answer(count: Int) = doRightLogic(List(count) { "row $it" })
    fun fail() = setErrorData()
    fun removeRow(position: Int) = removeData(position)
}

@RunWith(RobolectricTestRunner::class)
class BaseListPagingTest {
    private fun open(): PagedListFragment {
        val list = AppTestSupport.open(AppTestSupport.startMain(), PagedListFragment())
        waitFor(what = "the first request") { list.asked == listOf(1) }
        return list
    }

    /** Scrolls to the last row and returns what the list then shows. */
    private fun end(list: PagedListFragment): List<String> {
        // Position itemCount - 1 is the adapter's last row; advance then lets the scroll settle
        // before the texts are read.
        list.list.scrollToPosition(list.list.adapter!!.itemCount - 1)
        advance(100)
        return visibleTexts(list.list)
    }

    @Test
    fun fullPageKeepsPagingShortPageEndsEmptyFirstPageShowsEmptyView() {
        val list = open()
        // A full page of PAGE_SIZE rows means more may follow, so reaching its end asks for page 2
        // and shows no end-of-list text.
        list.answer(BaseListFragment.PAGE_SIZE)
        assertFalse("没有更多了" in end(list))
        assertEquals(listOf(1, 2), list.asked)
        // One row short of a full page ends paging: with a PAGE_SIZE of 10 the list holds 10 + 9 =
        // 19 rows, the footer says there is no more, and scrolling asks for nothing.
        list.answer(BaseListFragment.PAGE_SIZE - 1)
        assertEquals(2 * BaseListFragment.PAGE_SIZE - 1, list.rows.size)
        assertEquals("没有更多了", end(list).last())
        assertEquals(listOf(1, 2), list.asked)
        // A pull asks for the first page again; an empty one replaces the rows with the empty view.
        val swipe = list.view!!.findViewById<RecyclerView>(project.leo.com.common.R.id.recyclerView).parent as SwipeRefreshLayout
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh listener above is read by reflection from SwipeRefreshLayout's private
        // mListener and called directly; it asks for page 1 again.
        assertEquals(listOf(1, 2, 1), list.asked)
        // An empty first page after a refresh clears all the earlier rows instead of appending
        // nothing.
        list.answer(0)
        advance(100)
        assertTrue(list.rows.isEmpty())
        assertEquals(listOf("暂无数据"), visibleTexts(list.list))
    }

    @Test
    fun failedPagesShowTheErrorAndAskAgainForTheSamePage() {
        val list = open()
        // A failed first page shows the full-screen error, whose retry button asks for page 1
        // again.
        list.fail()
        assertTrue("网络错误，请重试" in visibleTexts(list.view!!))
        click(list.view!!, "重试")
        assertEquals(listOf(1, 1), list.asked)
        list.answer(BaseListFragment.PAGE_SIZE)
        assertFalse("网络错误，请重试" in visibleTexts(list.view!!))
        end(list)
        assertEquals(listOf(1, 1, 2), list.asked)
        // A failed second page keeps the index at 1 and the loaded rows; only the footer becomes a
        // tap-to-retry item.
        list.fail()
        assertEquals(1, list.page)
        assertEquals(BaseListFragment.PAGE_SIZE, list.rows.size)
        assertEquals("加载失败，点击重试", end(list).last())
        click(list.list, "加载失败，点击重试")
        advance(100)
        // Tapping the footer asks for page 2 again, and the index moves to 2 only with that
        // request.
        assertEquals(listOf(1, 1, 2, 2), list.asked)
        assertEquals(2, list.page)
    }

    @Test
    fun removingEveryRowOfTwoPagesShowsTheEmptyView() {
        val list = open()
        list.answer(BaseListFragment.PAGE_SIZE)
        end(list)
        list.answer(1)
        // PAGE_SIZE + 1 removals empty both pages, a full one plus a one-row one; removing the
        // last row must bring back the empty view.
        repeat(BaseListFragment.PAGE_SIZE + 1) { list.removeRow(0) }
        advance(100)
        assertTrue(list.rows.isEmpty())
        assertEquals(listOf("暂无数据"), visibleTexts(list.list))
    }
}
