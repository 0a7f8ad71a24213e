/*
 * Checks where SplashFragment routes. A saved login leads to a new MainActivity, while no login
 * leads to LoginFragment with the splash removed. The second test also opens GuideFragment, whose
 * banner has three pages and whose enter button stays transparent until the last page. It then
 * checks that the button leads to LoginFragment with the guide gone.
 */
package com.project.ui.tabcommon

import android.support.v7.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.project.AppTestSupport
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.http.entity.LoginData
import com.project.ui.tabcommon.guide.GuideFragment
import kotlinx.android.synthetic.main.fragment_guide.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashRouterTest {
    /**
     * One MainActivity per test instance; each test starts SplashFragment on its main fragment.
     */
    private val main = AppTestSupport.startMain()

    @Test
    fun loggedInOpensMainActivity() {
        DataCenter.saveLoginDataInfo(LoginData("1"))
        AppTestSupport.mainFragment(main).start(SplashFragment())
        EntrySteps.waitForEntry(main)
    }

    @Test
    fun loggedOutOpensLoginAndGuideEntersLogin() {
        DataCenter.deleteLoginDataInfo()
        AppTestSupport.mainFragment(main).start(SplashFragment())
        waitFor(what = "LoginFragment") { EntrySteps.top(main) is LoginFragment }
        // The splash must be gone, not just covered by LoginFragment.
        assertTrue(main.supportFragmentManager.fragments.none { it is SplashFragment })

        val guide = AppTestSupport.open(main, GuideFragment()).view!!
        val banner = guide.view_guide.getChildAt(0) as ConvenientBanner<*>
        // The layout holds the banner first and the enter button second.
        assertTrue(banner.isShown && guide.view_guide.getChildAt(1) === guide.btn_into)
        val pages = banner.getChildAt(0) as RecyclerView
        // Three pages, and a fully transparent button at the start.
        assertEquals(listOf(3, 0f), listOf(pages.adapter!!.itemCount, guide.btn_into.alpha))
        pages.smoothScrollToPosition(2) // the button shows on the last page
        waitFor(what = "the button") { guide.btn_into.alpha == 1f }
        guide.btn_into.performClick()
        waitFor(what = "LoginFragment after the guide") {
            EntrySteps.top(main) is LoginFragment && main.supportFragmentManager.fragments.none { it is GuideFragment }
        }
    }
}
