/*
 * Checks two m3u8 helpers. URLUtil.getUrl resolves a segment address against its playlist address
 * for relative, root-relative, scheme-relative and absolute forms. MergeUtil makes a segment
 * folder named after the playlist, merges segment files in playlist order into one output, fails
 * when a segment is missing, and deletes a folder's contents or the folder itself.
 */
package com.zendarel.m3u8.util

import com.common.utils.ContextUtils
import com.zendarel.m3u8.M3u8Config
import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8Ts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class M3u8UtilTest {
    @Test
    fun segmentAddressesResolveAgainstThePlaylist() {
        val list = "https://h.com/hls/a.m3u8?k=1"
        // A relative name replaces the playlist's file name, and the playlist's query is not
        // carried over.
        assertEquals("https://h.com/hls/a0.ts", URLUtil.getUrl(list, "a0.ts"))
        assertEquals("https://h.com/seg/a0.ts", URLUtil.getUrl(list, "/seg/a0.ts"))
        // A scheme-relative address takes the playlist's https scheme.
        assertEquals("https://cdn.com/a0.ts", URLUtil.getUrl(list, "//cdn.com/a0.ts"))
        assertEquals("http://x.com/a0.ts", URLUtil.getUrl(list, "http://x.com/a0.ts"))
        // With no extension, the last path part is still treated as the file and replaced.
        assertEquals("http://h.tv/index/0.ts", URLUtil.getUrl("http://h.tv/index/index", "0.ts"))
    }

    @Test
    fun segmentsMergeInPlaylistOrderAndFoldersDelete() {
        // Points the downloader's root at the app's files folder, which the folder and merge
        // checks below use.
        M3u8Config.m3u8Path = File(ContextUtils.getAppContext().filesDir, "m3u8").apply { mkdirs() }.path
        // The folder takes the playlist name without ".m3u8" and is created on the call.
        val dir = MergeUtil.getTsDirPath("101-1.m3u8")
        assertEquals(File(M3u8Config.m3u8Path, "101-1"), dir)
        assertTrue(dir.isDirectory)
        // The list order (index 1, then 0) is the opposite of the file names, so the merge order
        // shows which one wins.
        val list = listOf(M3u8Ts("http://h/s/x9.ts", 1f, 1), M3u8Ts("http://h/s/x8.ts", 1f, 0))
        // A segment's name is its index padded to five digits, keeping the ".ts" of its address.
        assertEquals("00001.ts", list[0].name)
        assertEquals("00007", M3u8Ts("http://h.com/s/seg", 1f, 7).name) // no extension, dotted host
        File(dir, "00001.ts").writeText("B")
        File(dir, "00000.ts").writeText("A")
        val out = File(M3u8Config.m3u8Path, "out/101-1.ts").apply { parentFile.mkdirs(); writeText("old content") }
        MergeUtil.merge(M3u8("u", dir.path, list), out.path)
        // The content "BA" follows the list order, and the old content of the output is gone.
        assertEquals("BA", out.readText())
        File(dir, "00000.ts").delete() // a missing segment fails the merge
        assertTrue(runCatching { MergeUtil.merge(M3u8("u", dir.path, list), out.path) }.isFailure)
        File(dir, "sub").mkdir()
        File(dir, "sub/c.ts").writeText("C")
        // With false, only the contents go, including the subfolder; the folder itself stays.
        assertTrue(MergeUtil.deleteDirectory(dir.path, false))
        assertTrue(dir.isDirectory && dir.list()!!.isEmpty())
        assertTrue(MergeUtil.deleteDirectory(dir.path))
        assertFalse(dir.exists())
        // Deleting a folder that is already gone, or an empty path, returns false.
        assertFalse(MergeUtil.deleteDirectory(dir.path) || MergeUtil.deleteDirectory(""))
    }
}
