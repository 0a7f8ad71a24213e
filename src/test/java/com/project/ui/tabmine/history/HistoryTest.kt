/*
 * Checks that a long press on a day header in the play history list opens no delete dialog. It
 * also checks that both history records keep status "1", the value the test expects for a record
 * that is still there.
 */
package com.project.ui.tabmine.history

import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.textView
import com.project.AppTestSupport.waitFor
import com.project.ui.tabmine.history
import com.project.ui.tabmine.openEntry
import com.project.ui.tabmine.rows
import com.project.utils.DateUtils
import com.project.utils.RealmUtils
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
        // Both records are a second apart, so they fall under the same day header.
        history("101", "长街追击", 1, 2, now)
        history("102", "一路欢笑", 1, 2, now - 1000)
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<HistoryListFragment>("播放历史")
        // More than one row means the header and its entries have been drawn.
        waitFor { rows(screen).size > 1 }
        // The header's text is the record day formatted by DateUtils.getShortTime.
        textView(screen.view!!, DateUtils.getShortTime(now)).performLongClick()
        advance(500)
        // The delete dialog would be shown under this tag.
        assertNull(main.supportFragmentManager.findFragmentByTag("tips")) // no "delete?" dialog
        assertEquals(listOf("1", "1"), listOf("101", "102").map { RealmUtils.queryHistoryModelById(it)!!.status })
    }
}
