package com.common.request.uploadfile.compress.storage

/**
 * The kinds of files the app writes: each has its own folder under the storage root and the free
 * space it needs.
 */
enum class StorageType(val storageDirectoryPath: String, val storageMinimumSize: Long) {
    TYPE_LOG("log/", 2 * StorageUtil.M),
    TYPE_TEMP("temp/", 2 * StorageUtil.M),
    TYPE_FILE("file/", 2 * StorageUtil.M),
    TYPE_IMAGE("image/", 10 * StorageUtil.M),
    TYPE_VIDEO("video/", 50 * StorageUtil.M)
}
