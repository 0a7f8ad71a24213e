/*
 * Robolectric tests of the home tab. `start` launches the main activity, picks the HomeFragment
 * among the main fragment's children and waits until the hot groups are on screen; every test
 * calls it before doing anything else. Each test then taps texts and checks three things: visible
 * texts, adapter data, and which fragment class ends up on top. `all` collects views of one type
 * from a tree, `page` reaches the pager's fragments, and `opened` returns the newest visible
 * screen once a given text shows on it.
 */
package com.project.ui.tabhome

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.ui.MainActivity
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.project.ui.tabhome.detail.VideoListFragment
import com.project.ui.tabhome.movie.HomeItemAdapter
import com.project.ui.tabhome.movie.HomeListFragment
import com.project.ui.tabhome.movie.HomeSubListFragment
import com.video.project.flyyan.R
import com.youth.banner.Banner
import me.yokeyword.fragmentation.ISupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The h1000dp qualifier sets the emulated screen height, which decides how many rows are laid out
 * and therefore which texts can be found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class HomeTest {
    /**
     * Walks the tree depth-first, putting the view itself before its children in index order, and
     * does not check visibility. For a page whose outer RecyclerView holds inner ones, `first()`
     * therefore gets the outer list.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    private fun start(): Pair<MainActivity, HomeFragment> {
        val main = AppTestSupport.startMain()
        // `first` throws if no HomeFragment has been added yet.
        val home = AppTestSupport.mainFragment(main).childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The hot group title shows only once the groups have loaded, so later reads of the home
        // adapters see data.
        waitFor(what = "the hot groups") { "热播电影" in visibleTexts(home.view!!) }
        return main to home
    }

    /**
     * Callers use `view!!` on the result, so the item must be a fragment whose view already
     * exists.
     */
    private fun page(home: HomeFragment, index: Int): Fragment =
        (home.view!!.findViewById<ViewPager>(R.id.view_pager).adapter as com.common.base.BaseFragmentAdapter).getItem(index)

    /** The screen on top of the activity, once it shows [text]. */
    private fun opened(main: MainActivity, text: String): Fragment {
        // The screen is chosen before the wait, so it must already be in the manager when this is
        // called. `last` throws if no visible support fragment exists.
        val top = main.supportFragmentManager.fragments.last { it is ISupportFragment && !it.isHidden }
        // The `let` yields null while the view is not created, and null is not `true`, so the wait
        // keeps polling.
        waitFor(what = "\"$text\" on ${top.javaClass.simpleName}") { top.view?.let { text in visibleTexts(it) } == true }
        return top
    }

    @Test
    fun homeShowsCategoriesBannerGroupsAndRefreshes() {
        val (main, home) = start()
        val screen = home.view!!
        // The four tab titles plus the first hot group title.
        assertTrue(visibleTexts(screen).containsAll(listOf("热门", "电影", "电视剧", "动漫", "热播电影")))
        // The 更多 link stays hidden on the hot tab; groupTitlesAndMoreOpenTheLists shows it on 电影.
        assertFalse(screen.findViewById<View>(R.id.tv_more).isShown)
        // All four pages share one fragment class.
        assertEquals((0..3).map { HomeListFragment::class.java }, (0..3).map { page(home, it).javaClass })
        val hot = page(home, 0).view!!
        // Exactly one banner is expected on the hot page.
        assertEquals(1, hot.all(Banner::class.java).size)
        // A pull reloads the groups in place of the old ones.
        val list = hot.all(RecyclerView::class.java).first()
        val adapter = list.adapter as HomeItemAdapter
        // Emptying the adapter first means a size of 3 can only come from the reload.
        adapter.setNewData(null)
        // `single` also fails if the page holds more than one refresh layout.
        val swipe = hot.all(SwipeRefreshLayout::class.java).single()
        // What the layout calls when a pull is let go (its release animation does not run here).
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor(what = "the groups again") { adapter.data.size == 3 }
        assertEquals(listOf("热播电影", "热播剧集", "热播动漫"), adapter.data.map { it.title })
        // A poster opens its detail.
        click(hot, "长街追击")
        // The synopsis text identifies the film's detail screen.
        val detail = opened(main, "一名警探在老城区追查一桩旧案。")
        assertTrue(detail is VideoDetailFragment)
    }

    @Test
    fun groupTitlesAndMoreOpenTheLists() {
        val (main, home) = start()
        // Used after each list screen, so every tap that follows lands on the home tab again.
        fun back() { main.onBackPressed(); waitFor(what = "home") { home.view!!.isShown } }
        AppTestSupport.withPageSize(2) { // the whole hot list, answered at once, fills a page
            click(home.view!!, "热播电影")
            val hot = opened(main, "开心饭馆")
            assertEquals(HomeSubListFragment::class.java, hot.javaClass)
            // The footer appears only after paging stops; only then is the full list compared
            // below.
            waitFor(what = "the end of the list") { "没有更多了" in visibleTexts(hot.view!!) }
            val names = (hot.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseMovieAdapter).data.map { it.name }
            // Equal lists mean paging appended no film twice.
            assertEquals(names.distinct(), names)
        }
        back()
        click(home.view!!, "电影")
        // Unlike the hot tab, 电影 shows the 更多 link.
        assertTrue(home.view!!.findViewById<View>(R.id.tv_more).isShown)
        val films = page(home, 1).view!!
        waitFor(what = "the film groups") { "动作" in visibleTexts(films) }
        val groups = (films.all(RecyclerView::class.java).first().adapter as HomeItemAdapter).data
        assertEquals(listOf("最新电影", "动作", "喜剧"), groups.map { it.title })
        click(home.view!!, "更多")
        val all = opened(main, "钢铁防线")
        assertEquals(VideoListFragment::class.java, all.javaClass)
        // 山城往事 must not appear in the full film list.
        assertFalse("山城往事" in visibleTexts(all.view!!))
        back()
        click(films, "最新电影")
        // The 最新电影 title opens a HomeSubListFragment, while the 动作 title below opens a
        // VideoListFragment.
        assertEquals(HomeSubListFragment::class.java, opened(main, "樱花之约").javaClass)
        back()
        click(films, "动作")
        val action = opened(main, "钢铁防线")
        assertEquals(VideoListFragment::class.java, action.javaClass)
        // The list counts as filtered to 动作 once 一路欢笑 leaves it.
        waitFor(what = "the 动作 films alone") { "一路欢笑" !in visibleTexts(action.view!!) }
    }
}
