/*
 * Robolectric tests of the detail screen: ads, playback, saved position, fullscreen auto-advance,
 * favourites, sharing and the download queue. `openDetail` taps the poster, stores the resumed
 * detail's view in `v` and waits for the episodes. `player` and `waitPlaying` read `v`, so one of
 * the open helpers must run first. Positions and favourites are checked through RealmUtils after
 * the screen writes them, and every test ends by leaving the detail.
 */
package com.project.ui.tabhome.detail

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.common.manager.Constants
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.http.entity.MovieHistoryModel
import com.project.ui.MainActivity
import com.project.utils.RealmUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.video.project.flyyan.R
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.listener.OnM3u8FileListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.LinkedList

/** The detail of 山城往事 (three 4 s episodes), opened from its poster on the home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // the whole home list on screen
class VideoDetailTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own activity.
     */
    private val main: MainActivity = AppTestSupport.startMain()
    /**
     * Assigned only inside openDetail's wait. Reading it earlier throws, and
     * aOneEpisodeFilmLeftDuringItsAdKeepsItsSavedPlace never sets it.
     */
    private lateinit var v: View
    /**
     * Looked up on every access rather than kept, so it always reflects the current `v`.
     */
    private val player get() = v.findViewById<GSYBaseVideoPlayer>(R.id.video_player)

    private fun openDetail() {
        val root = main.window.decorView
        waitFor(what = "the poster") { visibleTexts(root).contains("山城往事") }
        click(root, "山城往事")
        waitFor(what = "the detail") {
            val d = main.supportFragmentManager.fragments.lastOrNull { it is VideoDetailFragment && it.isResumed }
            // The `let` assigns `v` and returns Unit, which is non-null, so the check passes
            // exactly when a resumed detail has a view.
            d?.view?.let { v = it } != null
        }
        waitFor(what = "the episodes") { visibleTexts(v).contains("第3集") }
    }

    /**
     * Requiring both the playing state and the title tells one episode from another: after a tap
     * on 第2集 the wait holds until episode 2 plays.
     */
    private fun waitPlaying(title: String) = waitFor(what = title) {
        player.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING && visibleTexts(v).contains(title)
    }

    private fun openAndSkipAd() {
        openDetail()
        waitFor(what = "the video ad") { visibleTexts(v).contains("跳过") }
        click(v, "跳过")
        waitPlaying("山城往事 第1集")
    }

    /**
     * Text of the most recent toast recorded by the shadow.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Leaving the detail stops its player and the player's progress timer, which would outlive the test. */
    @After
    fun leave() {
        main.onBackPressed()
        advance(20)
    }

    /**
     * Registers a listener, asks M3u8Manager for every queued file asynchronously and waits until
     * the callback stores the list. It then unregisters and keeps each URL's last segment, so a
     * URL ending in media/hls/201-2.m3u8 gives 201-2.m3u8. A query error is rethrown from the
     * callback.
     */
    private fun queued(): List<String> {
        var files: List<M3u8File>? = null
        val listener = object : OnM3u8FileListener {
            override fun onQueryFile(m3u8s: LinkedList<M3u8File>) { files = m3u8s }
            override fun onQueryError(e: Throwable) = throw e
        }
        M3u8Manager.registerM3u8Listeners(listener)
        M3u8Manager.queryAllASync()
        waitFor(what = "the download queue") { files != null }
        M3u8Manager.unregisterM3u8Listeners(listener)
        return files!!.map { it.url.substringAfterLast('/') }
    }

    @Test
    fun aPosterOpensTheFilmWithItsAdsThenTheFirstEpisodePlaysAndItsPositionIsSaved() {
        openDetail()
        // Title, year, genre, cast, synopsis and episode buttons come from the loaded detail.
        assertTrue(visibleTexts(v).containsAll(listOf("山城往事", "2019", "爱情", "刘五 陈六", "一家三代人的山城故事。", "第1集", "第2集")))
        val picture = v.findViewById<View>(R.id.iv_ads)
        waitFor(what = "the type-7 ad") { picture.isShown }
        picture.performClick()
        // `nextStartedActivity` returns the intent the picture ad launched.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.dataString!!.endsWith("page/share.html"))

        // The type-6 video ad counts down its 5 s, then the player takes its place.
        waitFor(what = "the countdown") { visibleTexts(v).any { it.matches(Regex("[1-5]s")) } }
        // While the countdown runs, the player is not shown.
        assertFalse(player.isShown)
        waitPlaying("山城往事 第1集")
        assertFalse(v.findViewById<View>(R.id.video_ads).isShown)
        // The 4 s playlist shows as 00:04.
        assertTrue(visibleTexts(player).contains("00:04")) // the playlist's length

        // Half a second of playback, so the saved seek should land near 500 ms.
        advance(500)
        v.findViewById<View>(R.id.start).performClick() // pause; the player saves the position every 3 s
        val speed = v.findViewById<TextView>(R.id.netSpeed) // shown by the same timer, after the save
        // Waiting for the net speed text as well ensures the timer pass that saved the position
        // has finished.
        waitFor(what = "the saved position") { RealmUtils.queryHistoryModelById("201")!!.seek > 0 && speed.text.isNotEmpty() }
        val history = RealmUtils.queryHistoryModelById("201")!!
        // Status "1", total 4000 ms (the 4 s length) and episode index 1.
        assertEquals(listOf("1", 4000, 1), listOf(history.status, history.total, history.index))
        // The range allows for playback slightly past the 500 ms advanced.
        assertTrue(history.seek in 500..600)
    }

    @Test
    fun theSavedPlaceOfAnyEpisodeIsApplied() {
        openAndSkipAd()
        click(v, "第2集")
        waitPlaying("山城往事 第2集")
        advance(500) // a place within 3 s of the end would count as finished
        v.findViewById<View>(R.id.start).performClick()
        // Index 2 with a positive seek means episode 2's own place was saved, not episode 1's.
        waitFor(what = "the saved place") { RealmUtils.queryHistoryModelById("201")!!.let { it.index == 2 && it.seek > 0 } }
        val seek = RealmUtils.queryHistoryModelById("201")!!.seek
        click(v, "第2集")
        waitPlaying("山城往事 第2集")
        // Reopening episode 2 resumes at or after the saved place rather than from 0.
        assertTrue(player.currentPositionWhenPlaying >= seek)
    }

    @Test
    fun aOneEpisodeFilmLeftDuringItsAdKeepsItsSavedPlace() {
        // Seeds film 101 with episode 1 at 1500 ms before its detail opens directly, not from a
        // poster.
        RealmUtils.copyOrUpdateMovieModel(MovieHistoryModel().also { it.did = "101"; it.status = "1"; it.seek = 1500; it.index = 1 })
        val film = AppTestSupport.open(main, VideoDetailFragment.instance("101")).view!!
        waitFor(what = "the video ad") { visibleTexts(film).contains("跳过") }
        main.onBackPressed()
        advance(20)
        // Leaving while the ad shows must leave index 1 and seek 1500 unchanged.
        assertEquals(listOf(1, 1500), RealmUtils.queryHistoryModelById("101")!!.let { listOf(it.index, it.seek) })
    }

    @Test
    fun theEndOfAnEpisodePlaysTheNextOneStillFullscreenAndTheLastEndsPlayback() {
        openAndSkipAd()
        v.findViewById<View>(R.id.fullscreen).performClick()
        // 4000 ms is one episode's length, so episode 1 ends here.
        advance(4000)
        assertEquals("自动播放下一集 第2集", toast())
        waitPlaying("山城往事 第2集")
        main.onBackPressed() // still fullscreen: back only leaves it
        // Leaving fullscreen restores portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        click(v, "第3集")
        waitPlaying("山城往事 第3集")
        // Episode 3 is the last, so its end brings a toast instead of another episode.
        advance(4000)
        assertEquals("暂无更多剧集", toast())
    }

    @Test
    fun collectTogglesTheFavouriteShareGoesToWeChatAndDownloadQueuesTheEpisode() {
        openAndSkipAd()
        click(v, "收藏")
        // Favourite status is stored as "1" when on and "0" when off.
        assertEquals("1", RealmUtils.queryLikeModelById("201")!!.status)
        // The 500 ms pause spaces the second tap from the first.
        advance(500)
        click(v, "已收藏")
        assertEquals("0", RealmUtils.queryLikeModelById("201")!!.status)
        // The button reads 收藏 again after the toggle.
        AppTestSupport.textView(v, "收藏")

        click(v, "分享")
        // With no WeChat package installed, sharing only toasts.
        assertEquals("请安装微信客户端", toast())
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        advance(500)
        click(v, "分享")
        val share = shadowOf(main).nextStartedActivity
        // Once the package exists, the share starts this WeChat activity with the title and share
        // URL as text.
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), share.component)
        assertEquals("# 山城往事 # \n" + Constants.SHARE_URL, share.getStringExtra(Intent.EXTRA_TEXT))

        click(v, "下载")
        // The first download queues episode 1. The second, after switching to episode 2, queues
        // 201-2, and the queue lists files as did-episode.m3u8.
        assertEquals("加入下载队列成功", toast())
        click(v, "第2集")
        waitPlaying("山城往事 第2集")
        advance(500)
        click(v, "下载")
        assertEquals(listOf("201-1.m3u8", "201-2.m3u8"), queued())
    }
}
