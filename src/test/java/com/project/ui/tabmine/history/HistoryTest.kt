package com.project.ui.tabmine.history

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.textView
import com.project.AppTestSupport.waitFor
import com.project.ui.tabmine.history
import com.project.ui.tabmine.openEntry
import com.project.ui.tabmine.rows
import com.project.http.entity.MovieHistoryModel
import com.project.utils.DateUtils
import com.project.utils.RealmUtils
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Test
    fun longPressOnADayHeaderDeletesNothing() {
        val now = System.currentTimeMillis()
        history("101", "长街追击", 1, 2, now)
        history("102", "一路欢笑", 1, 2, now - 1000)
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<HistoryListFragment>("播放历史")
        waitFor { rows(screen).size > 1 }
        textView(screen.view!!, DateUtils.getShortTime(now)).performLongClick()
        advance(500)
        assertNull(main.supportFragmentManager.findFragmentByTag("tips")) // no "delete?" dialog
        assertEquals(listOf("1", "1"), listOf("101", "102").map { RealmUtils.queryHistoryModelById(it)!!.status })
    }

    @Test
    fun aRowWithoutVideosShowsNothingOfTheRowItReuses() {
        val now = System.currentTimeMillis()
        (1..10).forEach { history("$it", "片$it", 1, 2, now - it) }
        RealmUtils.copyOrUpdateMovieModel(MovieHistoryModel().also { it.did = "11"; it.seek = 1; it.total = 2; it.time = now - 11; it.status = "1" })
        val screen = AppTestSupport.startMain().openEntry<HistoryListFragment>("播放历史")
        waitFor { rows(screen).size > 1 }
        val list = screen.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollBy(0, 5000) // the last row takes a holder that showed an earlier one
        advance(20)
        assertEquals("", list.findViewHolderForAdapterPosition(11)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
