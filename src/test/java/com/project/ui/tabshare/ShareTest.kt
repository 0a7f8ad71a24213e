package com.project.ui.tabshare

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.waitFor
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Checks the share tab: its list holds the two ads, and a row opens a browser view only when the
 * ad bound to it has a url. Robolectric's shadow records each started activity, and
 * nextStartedActivity returns null when none was started. Both direct clicks are checked, and so
 * is a row rebound to the other ad, which shows that the click reads whatever is currently bound.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Test
    fun theTabListsTheType8AdsAndOnlyARowWithAUrlOpensIt() {
        val main = AppTestSupport.startMain()
        click(main.window.decorView, "分享")
        // The share screen is a child of the main fragment, and exactly one must be present.
        val share = AppTestSupport.mainFragment(main).childFragmentManager.fragments.filterIsInstance<ShareListFragment>().single()
        val list = share.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows are bound only once the list is on screen, so the test waits for the second row to
        // exist.
        waitFor(what = "the two ads") { list.isShown && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, (list.adapter as BaseQuickAdapter<*, *>).data.size)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Only the end of the address is checked, the page the first ad points to.
        assertTrue(open.dataString!!.endsWith("page/share.html"))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        // The row that showed the ad with a url, bound again to the one without, opens nothing either.
        val row = list.findViewHolderForAdapterPosition(0)!!
        // The adapter's type is a wildcard, so it is cast in order to call bindViewHolder.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)
        row.itemView.performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
