package com.common.request.uploadfile.compress.storage

import android.content.Context
import android.text.TextUtils
import java.io.File

object StorageUtil {
    /**
     * 1 KB
     */
    const val K: Long = 1 * 1024

    /**
     * 1 mb
     */
    const val M: Long = 1 * 1024 * 1024

    /**
     * Initialize and create root directory
     *
     * @param context
     * @param rootPath  root directory name
     */
    fun init(context: Context, rootPath: String?) {
        // A null root name is passed on as an empty string.
        ExternalStorage.getInstance().init(context, rootPath ?: "")
    }

    /**
     * Get directory path name by type and create directory, users need to determine file extension
     *
     * @param fileName name of the file to be written to
     * @param fileType file type
     * @return path of the file to be written to, empty if generation failed
     */
    fun getWritePath(fileName: String, fileType: StorageType): String? {
        val writePath = ExternalStorage.getInstance().getWritePath(fileName, fileType)
        // TextUtils.isEmpty covers both null and "", so callers get null and never an empty path.
        if (TextUtils.isEmpty(writePath)) {
            return null
        }
        // The parent directory is created here so the caller can open the file straight away. A
        // bare file name has no parent, and nothing is created for it.
        val parent = File(writePath).parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        return writePath
    }

    /**
     * Check whether storage space exists for the application
     */
    fun isExternalStorageExist(): Boolean {
        return ExternalStorage.getInstance().isSdkStorageReady
    }
}
