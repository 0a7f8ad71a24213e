package com.project.ui

import com.common.manager.Constants
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.manager.NetBroadcastReceiver
import com.project.ui.tabhome.HomeFragment
import com.project.ui.tabmine.MineFragment
import com.project.ui.tabshare.ShareListFragment
import com.project.ui.tabthematic.ThematicListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun tabsSwitchAndTheShareLinkAndReceiverAreSetUp() {
        Constants.SHARE_URL = ""
        val main = AppTestSupport.startMain()
        val screen = main.window.decorView
        waitFor(what = "the share link") { Constants.SHARE_URL.isNotEmpty() }
        assertEquals(AppTestSupport.server.baseUrl().removeSuffix("api/") + "page/share.html", Constants.SHARE_URL)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.any {
            it.broadcastReceiver is NetBroadcastReceiver && it.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")
        })
        val tabs = AppTestSupport.mainFragment(main).childFragmentManager.fragments
        fun shown() = tabs.single { !it.isHidden }.javaClass
        assertEquals(HomeFragment::class.java, shown())
        for ((name, tab) in listOf("专题" to ThematicListFragment::class.java, "分享" to ShareListFragment::class.java,
                "我的" to MineFragment::class.java, "首页" to HomeFragment::class.java)) {
            click(screen, name)
            assertEquals(tab, shown())
        }
        click(screen, "专题")
        waitFor(what = "the thematic groups") { "动作专题" in visibleTexts(screen) }
        assertFalse("热播电影" in visibleTexts(screen))
    }

    @Test
    fun twoBackPressesWithinTwoSecondsFinish() {
        val main = AppTestSupport.startMain()
        waitFor(what = "the home list") { "热播电影" in visibleTexts(main.window.decorView) }
        main.onBackPressed()
        assertEquals("再按一次退出飞燕影视", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        Thread.sleep(2_100) // the app reads the wall clock
        ShadowToast.reset()
        main.onBackPressed()
        assertEquals("再按一次退出飞燕影视", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
