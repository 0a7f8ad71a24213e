/*
 * Checks NotificationUtils against Robolectric's shadow NotificationManager. Notifications are
 * posted by id and read back through their title and text extras, channel and content intent, then
 * cleared by id. The second test follows a progress notification that updates itself until it is
 * removed.
 */
package com.project.manager.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.project.AppTestSupport.waitFor
import com.project.ui.MainActivity
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val shadow = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Null when no notification has this id; otherwise the title and text joined by "|".
     */
    private fun texts(id: Int) = shadow.getNotification(id)?.extras?.let {
        "${it.getCharSequence(Notification.EXTRA_TITLE)}|${it.getCharSequence(Notification.EXTRA_TEXT)}"
    }

    @Test
    fun showsUpdatesAndClearsItsNotifications() {
        NotificationUtils.showNotification(app, "下载完成", "海王 第1集", -1, null, R.mipmap.logo, 7)
        // Posting again under id 7 replaces the first notification, so only the second text
        // remains.
        NotificationUtils.showNotification(app, "下载完成", "海王 第2集", -1, null, R.mipmap.logo, 7)
        assertEquals("下载完成|海王 第2集", texts(7))
        NotificationUtils.showNotification(app, "有新剧更新", 8)
        // The two-argument form supplies its own title and opens MainActivity when tapped.
        assertEquals("新消息|有新剧更新", texts(8))
        assertEquals(MainActivity::class.java.name,
            shadowOf(shadow.getNotification(8).contentIntent).savedIntent.component!!.className)
        NotificationUtils.sendNotification(app, "公告", "今晚维护")
        // sendNotification posts under id 1.
        assertEquals("公告|今晚维护", texts(1))
        assertEquals(listOf("channel_1", "channel_1", "channel_1"), listOf(7, 8, 1).map { shadow.getNotification(it).channelId })
        // Three distinct ids give three notifications; clearing 7 leaves 2.
        assertEquals(3, shadow.size())
        NotificationUtils.clearNotification(app, 7)
        assertNull(shadow.getNotification(7))
        assertEquals(2, shadow.size())
    }

    @Test
    fun progressNotificationCountsUpThenGoes() {
        NotificationUtils.showNotificationProgress(app, R.mipmap.logo)
        // The progress of notification 2, or -1 once it is gone.
        val progress = { shadow.getNotification(2)?.extras?.getInt(Notification.EXTRA_PROGRESS) ?: -1 }
        waitFor(what = "progress") { progress() > 10 }
        assertEquals("下载中", shadow.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("channel_1", shadow.getNotification(2).channelId)
        // waitFor runs the looper against real time, so the notification has up to 15 s to remove
        // itself.
        waitFor(15_000, "the notification to go") { progress() == -1 }
    }
}
