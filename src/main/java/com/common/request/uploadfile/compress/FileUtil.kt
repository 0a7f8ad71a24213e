package com.common.request.uploadfile.compress

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtil {

    /**
     * The file at path, or null when the path is blank or names no file.
     */
    fun getFileByPath(path: String?): File? {
        if (path.isNullOrBlank()) return null
        val file = File(path)
        return if (file.exists()) file else null
    }

    /**
     * The app's external cache dir when preferred and storage is mounted, else the internal one.
     */
    fun getCacheDirectory(context: Context, preferExternal: Boolean): File {
        var dir: File? = null
        if (preferExternal && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dir = context.externalCacheDir
        }
        return dir ?: context.cacheDir
    }

    /**
     * Deletes the file, or the folder with all it holds. True when nothing is left.
     */
    fun deleteFile(file: File): Boolean {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteFile(it) }
        }
        return file.delete() || !file.exists()
    }
}
