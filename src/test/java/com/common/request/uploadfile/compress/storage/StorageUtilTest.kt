/*
 * Checks where StorageUtil puts files once it has been given a root folder name. A path asked for
 * as an image lies in the image folder under that root. When that folder has been deleted, the
 * next call makes it again, so a write to the returned path succeeds.
 */
package com.common.request.uploadfile.compress.storage

import com.common.utils.ContextUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageUtilTest {
    @Test
    fun writePathsLieInTheTypeFolderUnderTheRoot() {
        StorageUtil.init(ContextUtils.getAppContext(), "store")
        assertTrue(StorageUtil.isExternalStorageExist())
        // The `!!` fails the test when getWritePath returns null.
        val image = StorageUtil.getWritePath("a.jpg", StorageType.TYPE_IMAGE)!!
        assertTrue(image, image.endsWith("/store/image/a.jpg"))
        // A removed type folder is made again, so the caller can write at once.
        File(image).parentFile.deleteRecursively()
        val again = StorageUtil.getWritePath("b.jpg", StorageType.TYPE_IMAGE)!!
        File(again).writeText("x")
        assertTrue(File(again).isFile && again.endsWith("/store/image/b.jpg"))
    }
}
