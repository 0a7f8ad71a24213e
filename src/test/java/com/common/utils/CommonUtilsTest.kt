/*
 * Checks the StringUtils, AppUtils and ViewUtils helpers under Robolectric against fixed expected
 * values. It covers folder sizes and size strings, joining and splitting lists, the manifest's
 * channel, version and package, finding an installed package, dp and sp conversion, and visibility
 * toggles.
 */
package com.common.utils

import android.content.pm.PackageInfo
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    private val context get() = ContextUtils.getAppContext()

    @Test
    fun stringUtilsSizesListsAndFallbacks() {
        val dir = File(context.cacheDir, "sizes").apply { File(this, "a/b").mkdirs() }
        File(dir, "x").writeBytes(ByteArray(1000))
        File(dir, "a/b/y").writeBytes(ByteArray(536))
        // 1000 bytes at the top plus 536 bytes two folders down add up to 1536, so files at any
        // depth are counted.
        assertEquals(1536.0, StringUtils.getFolderSize(dir), 0.0)
        // A plain file and a missing path both give 0, not a file length.
        assertEquals(0.0, StringUtils.getFolderSize(File(dir, "x")), 0.0)
        assertEquals(0.0, StringUtils.getFolderSize(File(dir, "none")), 0.0)
        assertEquals("500.0B", StringUtils.getFormatSize(500.0))
        // 1536 / 1024 = 1.5, shown with two decimals and KB. Sizes below 1024 keep one decimal and
        // B.
        assertEquals("1.50KB", StringUtils.getFormatSize(1536.0))
        assertEquals("1.50MB", StringUtils.getFormatSize(1536.0 * 1024))
        assertEquals("3.00GB", StringUtils.getFormatSize(3.0 * 1024 * 1024 * 1024))
        assertEquals("a,b", StringUtils.formatWithDot(listOf("a", "b")))
        assertEquals("", StringUtils.formatWithDot(emptyList()))
        // The entry "x", which has no scheme, is dropped; the two URLs keep their order.
        assertEquals(listOf("http://a/1.png", "https://b/2.png"), StringUtils.formatList("http://a/1.png,x,https://b/2.png"))
        assertEquals("0.00" to "0.00", StringUtils.nullToStr(null, "0.00") to StringUtils.nullToStr("", "0.00"))
        assertTrue(StringUtils.isNumber("0123"))
        // Only unsigned digit strings count: a sign, a decimal point or null all give false.
        assertFalse(StringUtils.isNumber("-1") || StringUtils.isNumber("1.5") || StringUtils.isNumber(null))
        // A single digit gets a leading zero; two digits stay as they are.
        assertEquals("07" to "12", StringUtils.countFormat(7) to StringUtils.countFormat(12))
    }

    @Test
    fun appUtilsReadTheManifestAndTheInstalledPackages() {
        assertEquals("official", AppUtils.getPacketChannelName())
        assertEquals("1.0.0", AppUtils.getVersionName())
        assertEquals("com.video.project.flyyan", AppUtils.getPackageName())
        assertNull(AppUtils.getPackageName(null))
        assertFalse(AppUtils.isWeixinAvilible(context))
        // Installing the package in the shadow PackageManager turns the check from false to true.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertTrue(AppUtils.isWeixinAvilible(context))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun viewUtilsSizesAndVisibility() {
        // At xhdpi the density is 2, so 10 dp gives 20 px, and 12 goes to 24 by the same factor.
        assertEquals(20f, ViewUtils.dp2px(10f), 0f)
        assertEquals(24f, ViewUtils.sp2dp(12f), 0f)
        val view = View(context)
        ViewUtils.setViewVisible(false, view)
        assertEquals(View.GONE, view.visibility)
        ViewUtils.setViewInVisible(true, view)
        assertEquals(View.INVISIBLE, view.visibility)
        ViewUtils.setViewVisible(true, view)
        assertEquals(View.VISIBLE, view.visibility)
        // A null view is accepted without throwing.
        ViewUtils.setViewVisible(false, null)
        assertFalse(ViewUtils.isSoftInputVisible(context))
    }
}
