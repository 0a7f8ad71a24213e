package com.project

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.project.ui.MainActivity
import com.project.ui.tabcommon.SplashActivity
import com.video.project.flyyan.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start under Robolectric, its host (not a test; run by the README's start command):
 * starts the stub API server, launches SplashActivity, lets the splash ad count down into
 * MainActivity, then prints what the home tab shows and saves a picture of it in target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = AppTestSupport.useStubServer()
        println("Stub API server at ${server.baseUrl()}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The ad arrives from the server, then counts down a second at a time.
        var next = shadowOf(splash.get()).nextStartedActivity
        for (second in 0 until 30) {
            if (next != null) break
            Thread.sleep(200)
            AppTestSupport.advance(1_000)
            next = shadowOf(splash.get()).nextStartedActivity
        }
        checkNotNull(next) { "the splash screen did not open MainActivity" }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val screen = main.get().window.decorView
        // The home tab has loaded once its recommend groups (their titles) are on screen.
        AppTestSupport.waitFor(15_000, "the home tab") { screen.findViewById<View>(R.id.tv_item_title)?.isShown == true }
        println("The screen shows:")
        AppTestSupport.visibleTexts(screen).forEach { println("  $it") }
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/start-screen.png").also { it.parentFile.mkdirs() }
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: ${file.absolutePath}")
    }
}
