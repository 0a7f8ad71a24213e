/*
 * Handles the filesystem work for segment downloads: it picks a per-file segment directory under
 * M3u8Config.m3u8Path, joins an M3u8's segments into one output file, and deletes files or whole
 * directory trees. merge relies on the private isInsideDir check to keep every read inside
 * tsDirPath. deleteDirectory calls itself for subdirectories and deleteFile for plain files.
 */
package com.zendarel.m3u8.util

import android.text.TextUtils
import com.zendarel.m3u8.M3u8Config
import com.zendarel.m3u8.bean.M3u8
import java.io.File
import java.io.FileOutputStream

/**
 * Media tools
 */
object MergeUtil {

    /**
     * Drops the text after the last dot, so "movie.m3u8" maps to m3u8Path/movie and "a.b.m3u8"
     * maps to m3u8Path/a.b, while a name with no dot is used whole. mkdir creates only the last
     * level, so m3u8Path must already exist.
     */
    fun getTsDirPath(fileName: String): File {
        val lastIndexOf = fileName.lastIndexOf(".")
        val file: File
        if (lastIndexOf != -1) {
            val substring = fileName.substring(0, lastIndexOf)
            file = File(M3u8Config.m3u8Path, substring)
            if (!file.exists()) {
                file.mkdir()
            }
        } else {
            file = File(M3u8Config.m3u8Path, fileName)
            if (!file.exists()) {
                file.mkdir()
            }
        }
        return file
    }

    /**
     * Merge files
     * @param m3u8 m3u8
     * @param tofile file path
     */
    fun merge(m3u8: M3u8, tofile: String) {
        val file = File(tofile)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        var fileOutputStream: FileOutputStream? = null
        try {
            // The stream is opened without append, so an existing target file is overwritten, not
            // extended.
            fileOutputStream = FileOutputStream(file)
            // Canonical forms resolve "." and "..", so the prefix check below compares real paths.
            val baseDir = File(m3u8.tsDirPath, ".").canonicalFile
            // Segments are written in tsList order, so the list order decides their order in the
            // merged file.
            m3u8.tsList.forEach {
                val name = it.name
                val tsFile = File(m3u8.tsDirPath, name).canonicalFile
                // A name such as "../x.ts" resolves outside tsDirPath, so that segment is skipped
                // without failing the merge.
                if (!isInsideDir(baseDir, tsFile)) {
                    return@forEach
                }
                // Each segment is read fully into memory before it is written.
                val bytes = tsFile.readBytes()
                fileOutputStream.write(bytes)
            }
        } catch (ex: Exception) {
            // A missing or unreadable segment fails the merge; the downloader marks the task failed.
            throw ex
        } finally {
            try {
                fileOutputStream?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Deletes the tree under sPath depth-first. With bPath false the directory itself is kept and
     * only its contents are removed. It returns false for an empty path or a path that is not an
     * existing directory.
     */
    fun deleteDirectory(sPath: String, bPath: Boolean = true): Boolean {
        if (TextUtils.isEmpty(sPath)) {
            return false
        }
        val newPath: String = when { sPath.endsWith(File.separator) -> sPath
            else -> sPath + File.separator
        }
        val dir = File(newPath)
        if (!dir.exists() || !dir.isDirectory) {
            return false
        }
        var flag = true
        val files = dir.listFiles()
        if (files != null && files.isNotEmpty()) {
            // The loop stops at the first child that fails to delete, leaves the remaining entries
            // in place and returns false.
            for (file in files) {
                if (file.isFile) {
                    flag = deleteFile(file.absolutePath)
                    if (!flag) {
                        break
                    }
                } else {
                    flag = deleteDirectory(file.absolutePath)
                    if (!flag) {
                        break
                    }
                }
            }
            return when {
                flag -> when (bPath) {
                    true -> dir.delete()
                    else -> true
                }
                else -> false
            }
        } else {
            // An empty directory reports true even when dir.delete() fails.
            when (bPath) {
                true -> dir.delete()
                else -> Unit
            }
            return true
        }
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.path
        // Adding the trailing separator stops a sibling such as "/base2/a.ts" from matching the
        // base "/base".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.path.startsWith(prefix)
    }

    fun deleteFile(sPath: String): Boolean {
        var flag = false
        val file = File(sPath)
        if (file.isFile && file.exists()) {
            file.delete()
            flag = true
        }
        return flag
    }

}
