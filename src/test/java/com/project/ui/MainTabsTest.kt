/*
 * Checks MainActivity's start-up and tab behaviour under Robolectric: the share link it fetches,
 * the connectivity receiver it registers, and the tabs it switches between. It also covers the
 * double back press that finishes the activity and the event subscriptions of kept screens after a
 * recreation. Tabs are read as the child fragments of the main fragment, and exactly one of them
 * is expected to be visible at a time. The texts clicked and waited for are those the stub server
 * and the layouts supply.
 */
package com.project.ui

import com.common.manager.Constants
import com.common.manager.eventbus.ValueEvent
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.manager.NetBroadcastReceiver
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabhome.HomeFragment
import com.project.ui.tabmine.MineFragment
import com.project.ui.tabshare.ShareListFragment
import com.project.ui.tabthematic.ThematicListFragment
import com.video.project.flyyan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A screen that takes events, as a screen turns them on with initEventBusEnable. */
class EventScreen : BaseNormalFragment() {
    /**
     * Keys of every ValueEvent delivered, in order; used to prove the screen is still subscribed
     * after recreation.
     */
    val keys = ArrayList<String>()
    override fun getResourceId() = R.layout.base_layout_empty
    override fun doLogicFunc() {}
    override fun initEventBusEnable() = true
    @Subscribe fun on(e: ValueEvent) { keys += e.mKey }
}

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun tabsSwitchAndTheShareLinkAndReceiverAreSetUp() {
        // Cleared first, so the wait below passes only once start-up sets the link afresh.
        Constants.SHARE_URL = ""
        val main = AppTestSupport.startMain()
        val screen = main.window.decorView
        waitFor(what = "the share link") { Constants.SHARE_URL.isNotEmpty() }
        // The link is built from the server root: the base url without its trailing api/, plus
        // page/share.html.
        assertEquals(AppTestSupport.server.baseUrl().removeSuffix("api/") + "page/share.html", Constants.SHARE_URL)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.any {
            it.broadcastReceiver is NetBroadcastReceiver && it.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")
        })
        val tabs = AppTestSupport.mainFragment(main).childFragmentManager.fragments
        // single throws unless exactly one tab is visible, so each check also proves the other
        // tabs were hidden.
        fun shown() = tabs.single { !it.isHidden }.javaClass
        assertEquals(HomeFragment::class.java, shown())
        // Each label shows its own fragment; ending on 首页 brings back the first tab.
        for ((name, tab) in listOf("专题" to ThematicListFragment::class.java, "分享" to ShareListFragment::class.java,
                "我的" to MineFragment::class.java, "首页" to HomeFragment::class.java)) {
            click(screen, name)
            assertEquals(tab, shown())
        }
        click(screen, "专题")
        waitFor(what = "the thematic groups") { "动作专题" in visibleTexts(screen) }
        // The home list text must be gone once the thematic tab shows, so a hidden tab leaves no
        // visible views.
        assertFalse("热播电影" in visibleTexts(screen))
    }

    @Test
    fun twoBackPressesWithinTwoSecondsFinish() {
        val main = AppTestSupport.startMain()
        waitFor(what = "the home list") { "热播电影" in visibleTexts(main.window.decorView) }
        // The first press only warns with a toast; a second press within two seconds finishes.
        main.onBackPressed()
        assertEquals("再按一次退出飞燕影视", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        Thread.sleep(2_100) // the app reads the wall clock
        // Reset so the next assertion sees a toast from the coming press, not the earlier one.
        ShadowToast.reset()
        // More than two seconds after the first press, so this counts as a first press again.
        main.onBackPressed()
        assertEquals("再按一次退出飞燕影视", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRecreatedActivityRebuildsTheKeptScreensThatStillTakeEvents() {
        // The activity is built directly here instead of through startMain, so the stub server is
        // switched on first.
        AppTestSupport.useStubServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(what = "the home list") { "热播电影" in visibleTexts(activity.get().window.decorView) }
        val screen = AppTestSupport.open(activity.get(), EventScreen())
        // A configuration change the activity doesn't handle itself (language, night mode) recreates it; the
        // retained screens (the tabs with no swipe-back wrapper too) get new views without a new onCreate.
        activity.recreate()
        waitFor(what = "the screen's new view") { screen.isResumed && screen.activity == activity.get() }
        EventBus.getDefault().post(ValueEvent("NEW_MESSAGE", ""))
        // The event reaches the same screen instance, so its subscription survived the recreation.
        assertEquals(listOf("NEW_MESSAGE"), screen.keys)
    }
}
