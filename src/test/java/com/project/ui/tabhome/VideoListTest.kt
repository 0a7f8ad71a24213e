package com.project.ui.tabhome

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.common.manager.Constants
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.http.method.MovieMethod
import com.project.ui.base.BaseMovieAdapter
import com.project.ui.tabhome.detail.VideoListFragment
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class VideoListTest {
    /** Films of 电影 (cateid 1), two a page: a full page keeps paging, the short third page ends it. */
    @Test
    fun filtersAndPagesThroughTheFilms() {
        val main = AppTestSupport.startMain()
        val home = AppTestSupport.mainFragment(main).childFragmentManager.fragments.first { it is HomeFragment }
        waitFor(what = "the home groups") { "最新电影" in visibleTexts(home.view!!) }
        click(home.view!!, "电影")
        AppTestSupport.withPageSize(2) {
            click(home.view!!, "更多")
            val list = main.supportFragmentManager.fragments.last() as VideoListFragment
            waitFor(what = "the list") { list.view != null }
            val screen = list.view!!
            val films = (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseMovieAdapter)
            fun shows(vararg names: String) {
                waitFor(what = names.joinToString()) { films.data.map { it.name } == names.toList() }
                waitFor(what = "the end of the list") { "没有更多了" in visibleTexts(screen) || names.isEmpty() }
                Thread.sleep(300) // let any request still on its way land before the next choice
                AppTestSupport.advance(20)
            }
            // The opening requests (one a filter row, and one more after 200 ms) may overlap the paging and add rows
            // twice, pushing the end row below the screen: let them end, scrolled to the last row.
            waitFor(what = "the first load") {
                screen.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(films.itemCount - 1)
                "没有更多了" in visibleTexts(screen)
            }
            Thread.sleep(300)
            AppTestSupport.advance(20)
            val rows = screen.findViewById<ViewGroup>(R.id.view_indicator)
            assertEquals(listOf(listOf("全部", "大陆", "美国", "日本"), listOf("全部", "动作", "喜剧", "爱情"), listOf("全部", "2019", "2018", "2017")),
                (0..2).map { visibleTexts(rows.getChildAt(it)) })
            click(rows.getChildAt(0), "全部")
            // Five films at two a page: pages 2 and 3 were loaded on reaching the end.
            shows("长街追击", "一路欢笑", "樱花之约", "开心饭馆", "钢铁防线")
            // A list request that fails (sent to a closed port) shows the error page; its retry asks again.
            val movies = Class.forName("com.project.http.method.MovieMethod\$Holder").getDeclaredField("movieMethod")
                .apply { isAccessible = true }.get(null) as MovieMethod
            val served = movies.apiService
            Constants.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/"
            movies.apiService = MovieMethod().apiService
            AppTestSupport.useStubServer()
            try {
                click(screen, "美国")
                waitFor(what = "the error page") { "网络错误，请重试" in visibleTexts(screen) }
            } finally {
                movies.apiService = served
            }
            click(screen, "重试")
            shows("一路欢笑", "钢铁防线")
            click(screen, "动作")
            shows("钢铁防线")
            click(screen, "日本")
            shows()
            waitFor(what = "the empty view") { "暂无数据" in visibleTexts(screen) }
            assertEquals(listOf("暂无数据"), visibleTexts(screen.findViewById(R.id.recyclerView)))
        }
    }
}
