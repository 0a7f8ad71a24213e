/*
 * Tests of the 我的 tab and its screens: history, favourites, downloads, settings and about. The
 * internal helpers at the top do the user's gestures: open an entry, tap a dialog button, find a
 * list row, long-press, and check that a row opens the right detail. Each test seeds Realm
 * records, files or a download before `startMain`, so the screens read that data on their first
 * load. Deletions are checked as status "0" on stored records, and `stopDownloads` stops the
 * manager after each test.
 */
package com.project.ui.tabmine

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.common.utils.SPUtils
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.textView
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieHistoryModel
import com.project.http.entity.MovieLikeModel
import com.project.http.entity.SearchHistoryModel
import com.project.http.entity.VideoDetailTotalBean
import com.project.ui.MainActivity
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.project.ui.tabmine.download.DownloadListFragment
import com.project.ui.tabmine.history.HistoryListFragment
import com.project.ui.tabmine.like.LikeListFragment
import com.project.utils.DateUtils
import com.project.utils.RealmUtils
import com.video.project.flyyan.R
import com.zendarel.m3u8.M3u8Config
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8File
import io.realm.Realm
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The top screen of the activity. */
internal fun MainActivity.top(): Fragment = supportFragmentManager.fragments.last()

/** Opens the 我的 tab's entry [name] as the user does and returns the screen it starts. */
internal inline fun <reified F : Fragment> MainActivity.openEntry(name: String): F {
    // The tab must show the entry text before it is tapped.
    click(window.decorView, "我的")
    waitFor { visibleTexts(window.decorView).contains(name) }
    click(window.decorView, name)
    // `as?` keeps the wait polling while another screen is on top; `F` is reified so the cast can
    // be made at run time.
    waitFor(what = name) { (top() as? F)?.isResumed == true }
    return top() as F
}

/** Taps the button showing [text] in the latest dialog. */
internal fun tapDialog(text: String) {
    // The dialog is read 20 ms after the tap that opens it.
    AppTestSupport.advance(20)
    // Reads the most recently created dialog; a dialog with no window fails the `!!`.
    click(ShadowDialog.getLatestDialog().window!!.decorView, text)
}

/** The list row (RecyclerView child) holding the view that shows [text]. */
internal fun row(root: View, text: String): View {
    // Climbs from the text up to the view whose parent is the RecyclerView. Text outside any
    // RecyclerView makes the climb reach a non-View parent, and the cast then throws.
    var v: View = textView(root, text)
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

/** What the list of [screen] shows, without the end-of-list footer. */
internal fun rows(screen: Fragment) = visibleTexts(screen.view!!.findViewById<RecyclerView>(R.id.recyclerView)) - "没有更多了"

/** Holds a finger on [row] past the long-press time and lifts it: the long press acts alone, no click opens a detail. */
internal fun longPress(main: MainActivity, row: View) {
    // Both events carry event time 0. The held time comes only from the 600 ms advanced between
    // them, longer than the platform's default long-press timeout.
    fun touch(action: Int) = row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
    touch(MotionEvent.ACTION_DOWN)
    AppTestSupport.advance(600)
    touch(MotionEvent.ACTION_UP)
    AppTestSupport.advance(20)
    // No detail was opened, so the long press did not also act as a click.
    assertTrue(main.supportFragmentManager.fragments.none { it is VideoDetailFragment })
}

/** Taps the row of [name] in [screen]: the detail of [did] opens, and back returns to [screen]. */
internal fun rowOpensDetail(main: MainActivity, screen: Fragment, name: String, did: String) {
    row(screen.view!!, name).performClick()
    waitFor { (main.top() as? VideoDetailFragment)?.isResumed == true }
    // The detail's RESULT_ID argument must be the tapped record's did.
    assertEquals(did, main.top().arguments!!.getString(com.common.manager.Constants.RESULT_ID))
    main.onBackPressed()
    // Back must return to the same screen, resumed.
    waitFor { screen.isResumed }
}

/** What an empty list shows. */
internal val empty = listOf("暂无数据")

/** The detail payload the detail screen stores in history and favourites. */
internal fun film(did: String, name: String) = VideoDetailTotalBean().apply {
    // A payload with a single MovieDetailBean carrying the did and name.
    fyanVideos = RealmList<MovieDetailBean>().apply { add(MovieDetailBean().also { it.did = did; it.name = name }) }
}

/**
 * Stores a play-history record with its film payload. Status defaults to "1"; the history test
 * seeds film 103 with "0", and it does not appear in the list.
 */
internal fun history(did: String, name: String, seek: Int, total: Int, time: Long, status: String = "1") =
    RealmUtils.copyOrUpdateMovieModel(MovieHistoryModel().also {
        it.did = did; it.movieBean = film(did, name); it.seek = seek; it.total = total; it.time = time; it.status = status
    })

/**
 * The tall screen keeps every row of these short lists on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class MineTabTest {
    // Order matters: mineTabListsItsEntries compares the entries in this order.
    private val entries = listOf("播放历史", "我的收藏", "我的缓存", "设置", "关于我们")

    // Stops any download a test queued so it does not run on into the next test.
    @After
    fun stopDownloads() = M3u8Manager.stop()

    @Test
    fun mineTabListsItsEntries() {
        val main = AppTestSupport.startMain()
        click(main.window.decorView, "我的")
        waitFor { visibleTexts(main.window.decorView).containsAll(entries) }
        assertEquals(entries, visibleTexts(main.window.decorView).filter { it in entries })
    }

    @Test
    fun aboutShowsTheVersionName() {
        val main = AppTestSupport.startMain()
        click(main.window.decorView, "我的")
        waitFor { AppTestSupport.visibleTexts(main.window.decorView).contains("关于我们") }
        click(main.window.decorView, "关于我们")
        // The about screen is checked for the version text V 1.0.0.
        waitFor { AppTestSupport.visibleTexts(main.window.decorView).contains("V 1.0.0") }
    }

    @Test
    fun historyByDayWithProgressOpensDeletesAndClears() {
        // Four records across two days. 102 has seek equal to total and shows 已看完. 101 has 30000
        // of 60000, which shows 50.00 %. 201 has 0 of 0, which shows 0.01%. 103 has status "0" and
        // is left out.
        val now = System.currentTimeMillis()
        history("101", "长街追击", 30_000, 60_000, now - 1000)
        history("102", "一路欢笑", 60_000, 60_000, now)
        history("201", "山城往事", 0, 0, now - 86_400_000)
        history("103", "樱花之约", 1, 2, now, status = "0")
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<HistoryListFragment>("播放历史")
        // More than one text rules out the lone 暂无数据 of an empty list.
        waitFor { rows(screen).size > 1 }
        // Each day header comes before that day's rows, newest first: 一路欢笑 at `now` precedes 长街追击
        // at now-1000, and 201 falls under the previous day.
        assertEquals(listOf(DateUtils.getShortTime(now), "一路欢笑", "已看完", "长街追击", "观看进度:50.00 %",
                DateUtils.getShortTime(now - 86_400_000), "山城往事", "观看进度: 0.01%"), rows(screen))

        longPress(main, row(screen.view!!, "长街追击"))
        tapDialog("删除")
        waitFor { !rows(screen).contains("长街追击") }
        // Deleting keeps the record and marks it "0".
        assertEquals("0", RealmUtils.queryHistoryModelById("101")!!.status)

        rowOpensDetail(main, screen, "山城往事", "201")

        click(screen.view!!, "清空")
        tapDialog("清空")
        waitFor { rows(screen) == empty }
        // Clearing marks every listed record "0"; 103 was already "0".
        assertTrue(listOf("101", "102", "201").all { RealmUtils.queryHistoryModelById(it)!!.status == "0" })
        screen.pop() // leaving the screen closes its Realm
        waitFor { !screen.isAdded }
    }

    @Test
    fun favouritesNewestFirstOpenDeleteAndClear() {
        val now = System.currentTimeMillis()
        // Times of now, now-1000 and now-2000 put the favourites in the order 一路欢笑, 长街追击, 樱花之约.
        listOf(Triple("101", "长街追击", now - 1000), Triple("102", "一路欢笑", now), Triple("103", "樱花之约", now - 2000))
                .forEach { (did, name, time) ->
                    RealmUtils.copyOrUpdateMovieModel(MovieLikeModel().also { it.did = did; it.sourceDetailModel = film(did, name); it.status = "1"; it.time = time })
                }
        // An unfavourited record that the list must leave out.
        RealmUtils.copyOrUpdateMovieModel(MovieLikeModel().also { it.did = "201"; it.sourceDetailModel = film("201", "山城往事"); it.status = "0" })
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<LikeListFragment>("我的收藏")
        waitFor { rows(screen).size > 1 }
        assertEquals(listOf("一路欢笑", "长街追击", "樱花之约"), rows(screen))

        longPress(main, row(screen.view!!, "长街追击"))
        tapDialog("删除")
        waitFor { rows(screen) == listOf("一路欢笑", "樱花之约") }
        // As in history, deleting keeps the record and marks it "0".
        assertEquals("0", RealmUtils.queryLikeModelById("101")!!.status)

        rowOpensDetail(main, screen, "樱花之约", "103")

        click(screen.view!!, "清空")
        tapDialog("清空")
        waitFor { rows(screen) == empty }
        assertTrue(listOf("102", "103").all { RealmUtils.queryLikeModelById(it)!!.status == "0" })
        screen.pop() // leaving the screen closes its Realm
        waitFor { !screen.isAdded }
    }

    @Test
    fun downloadsFetchMergePlayRestartAndDelete() {
        // Points at the stub server's media path instead of its api path.
        val url = AppTestSupport.server.baseUrl().replace("api/", "media/hls/101-1.m3u8")
        // Queued before the activity starts, so the download list shows it from its first load.
        M3u8Manager.download(M3u8File(url, "101-1", 102, "长街追击"))
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<DownloadListFragment>("我的缓存")
        // Name with episode, state and result texts once the fetch and merge are done.
        waitFor(what = "the download") { rows(screen) == listOf("长街追击  第1集", "完成", "下载成功") }
        val merged = File(M3u8Config.m3u8Path, "101-1.ts")
        // 3 × 188 × 16 gives the 9024 bytes expected in the merged file.
        assertEquals(3 * 188 * 16L, merged.length())
        val bar = screen.view!!.findViewById<ProgressBar>(R.id.downloadProgress)
        // A full bar shows the download as complete.
        assertEquals(bar.max, bar.progress)

        click(screen.view!!, "长街追击  第1集")
        tapDialog("播放视频")
        waitFor { (main.top() as? VideoDetailFragment)?.isResumed == true }
        assertEquals("101", main.top().arguments!!.getString(com.common.manager.Constants.RESULT_ID))
        main.onBackPressed()
        waitFor { screen.isResumed }

        // Removing the merged file first shows that 重新下载 really fetches it again.
        merged.delete()
        click(screen.view!!, "长街追击  第1集")
        tapDialog("重新下载")
        waitFor(what = "the second download") { merged.length() == 3 * 188 * 16L && rows(screen).contains("下载成功") }

        click(screen.view!!, "长街追击  第1集")
        tapDialog("删除下载")
        // Deleting empties the list and removes the merged file.
        waitFor { rows(screen) == empty && !merged.exists() }
        // The manager's file index is left as an empty JSON array.
        assertEquals("[]", File(M3u8Config.m3u8Path, "m3u8_files.json").readText())
    }

    @Test
    fun settingsStore4GAndClearCachesAndSearchHistory() {
        // A 1536-byte file in the offline cache shows as 1.50KB, since 1536 / 1024 = 1.5.
        val offline = File(M3u8Config.m3u8Path, "x/00000.ts").apply { parentFile.mkdirs(); writeBytes(ByteArray(1536)) }
        // Seeds one search word for the 清空搜索历史 step to clear.
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(SearchHistoryModel("长街").apply { time = 1 }) }
        val main = AppTestSupport.startMain()
        val screen = main.openEntry<SettingsFragment>("设置")
        val root = screen.view!!
        val switch = root.findViewById<SwitchCompat>(R.id.iv_switch)
        // The 4G switch starts off; one tap stores true under KEY_IS_ALLOW_4G.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(SPUtils.getShareBoolean("KEY_IS_ALLOW_4G", false))

        assertTrue(visibleTexts(root).contains("1.50KB"))
        // A download is queued just before clearing, so the clear runs while the manager holds a
        // file.
        M3u8Manager.download(M3u8File("http://127.0.0.1:9/a.m3u8", "1-", 1, "a"))
        click(root, "清除离线缓存")
        tapDialog("清空")
        assertFalse(offline.exists())
        assertTrue(visibleTexts(root).contains("已清空"))
        // The toast comes later than the label change, so it is waited for.
        waitFor { ShadowToast.getTextOfLatestToast() == "清理成功" }

        click(root, "清空搜索历史")
        tapDialog("清空")
        assertTrue(Realm.getDefaultInstance().where(SearchHistoryModel::class.java).findAll().isEmpty())

        Glide.tearDown() // the singleton outlives the app of an earlier test; this test's app builds it anew
        // Seeds a file in the directory Glide uses for its disk cache by default; the clear
        // removes it later, so its absence is waited for.
        val images = File(main.cacheDir, "image_manager_disk_cache/seeded").apply { parentFile.mkdirs(); writeBytes(ByteArray(10)) }
        click(root, "清除图片缓存")
        tapDialog("清空")
        assertEquals("已清空", root.findViewById<android.widget.TextView>(R.id.tv_video).text.toString())
        waitFor { !images.exists() }

        screen.pop() // the cleared offline cache took the download list with it
        waitFor { !screen.isAdded }
        // Reopening the downloads screen shows that the cleared offline cache left no downloads
        // behind.
        val downloads = main.openEntry<DownloadListFragment>("我的缓存")
        waitFor(what = "no downloads") { rows(downloads) == empty }
    }
}
