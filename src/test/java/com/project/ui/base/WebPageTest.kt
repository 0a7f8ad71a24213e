/*
 * Opens BaseUrlFragment with the stub server's share page and a title, and checks that the page
 * shows that title and loads that url. It then checks that a back press pops the page, leaving the
 * main fragment on top again.
 */
package com.project.ui.base

import com.project.AppTestSupport
import com.project.AppTestSupport.waitFor
import com.project.ui.MainFragment
import com.project.ui.tabcommon.BaseUrlFragment
import com.project.ui.tabcommon.EntrySteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    @Test
    fun loadsItsUrlWithItsTitleAndCloses() {
        val main = AppTestSupport.startMain()
        val url = AppTestSupport.server.baseUrl().replace("api/", "page/share.html")
        val page = AppTestSupport.open(main, BaseUrlFragment.instance(url, "分享"))
        assertEquals("分享" to url, EntrySteps.webPage(page.view!!))
        main.onBackPressed()
        waitFor(what = "back to the tabs") { EntrySteps.top(main) is MainFragment }
    }
}
