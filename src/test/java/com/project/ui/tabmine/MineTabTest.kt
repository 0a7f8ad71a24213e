package com.project.ui.tabmine

import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Test
    fun aboutShowsTheVersionName() {
        val main = AppTestSupport.startMain()
        click(main.window.decorView, "我的")
        waitFor { AppTestSupport.visibleTexts(main.window.decorView).contains("关于我们") }
        click(main.window.decorView, "关于我们")
        waitFor { AppTestSupport.visibleTexts(main.window.decorView).contains("V 1.0.0") }
    }
}
