/*
 * Tests SplashActivity's countdown and ad against the stub server. The countdown ends in
 * MainActivity. Tapping the picture opens the ad's url in a browser, and the countdown then stops
 * at Go until Go is tapped. With the splash ads removed, the activity goes straight on and shows
 * no countdown.
 */
package com.project.ui.tabcommon

import android.content.Intent
import android.widget.TextView
import com.google.gson.JsonObject
import com.project.AppTestSupport
import com.project.AppTestSupport.waitFor
import com.project.ui.MainActivity
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun start(): SplashActivity {
        // Switched on before the activity is built, so its first requests reach the stub.
        AppTestSupport.useStubServer()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun countDown(activity: SplashActivity): TextView = activity.findViewById(R.id.tv_count_down)

    /** Waits for the countdown's labels up to "Go", returning those seen. */
    private fun labels(activity: SplashActivity): Set<String> {
        // linkedSetOf keeps each label once, in the order it first appeared, however often the
        // same label is read.
        val seen = linkedSetOf<String>()
        waitFor(10_000, "Go") { countDown(activity).text.toString().also { if (it.isNotEmpty()) seen += it } == "Go" }
        return seen
    }

    @Test
    fun countdownEndsInMainActivity() {
        val splash = start()
        // The labels must appear as 3s, 2s, 1s and Go, with none skipped or added.
        assertEquals(listOf("3s", "2s", "1s", "Go"), labels(splash).toList())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun pictureOpensTheAdUrlAndGoLeaves() {
        val splash = start()
        waitFor(what = "the countdown") { countDown(splash).text.isNotEmpty() }
        splash.findViewById<android.view.View>(R.id.content).performClick()
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(AppTestSupport.server.baseUrl().removeSuffix("api/") + "page/share.html", web.dataString)
        labels(splash)
        // Back from the web page the countdown has ended without leaving; "Go" leaves.
        assertNull(shadowOf(splash).nextStartedActivity)
        countDown(splash).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun noAdsGoesStraightToMainActivity() {
        // data is private in the stub server, so its JSON is reached by reflection, and the ads
        // array is changed in place.
        val ads = AppTestSupport.server.javaClass.getDeclaredField("data")
            .apply { isAccessible = true }.get(AppTestSupport.server).let { (it as JsonObject).getAsJsonArray("ads") }
        // filter builds a separate list of the ads with type 5, so removing them from ads doesn't
        // disturb the loop.
        val splashAds = ads.filter { it.asJsonObject["type"].asInt == 5 }
        splashAds.forEach { ads.remove(it) }
        try {
            val splash = start()
            waitFor(what = "MainActivity") { shadowOf(splash).peekNextStartedActivity() != null }
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
            // With no splash ad the countdown label is never filled.
            assertEquals("", countDown(splash).text.toString())
        } finally {
            // finally puts the ads back even when an assertion fails, so any later use of the stub
            // data sees them again.
            splashAds.forEach { ads.add(it) }
        }
    }
}
