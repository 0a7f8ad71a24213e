package com.common.request.uploadfile

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Builds the parts of a multipart upload.
 */
object UploadFileManager {

    /**
     * Form fields go as text/plain parts: CommonParamsInterceptor hashes only those.
     */
    fun addFormParams(map: MutableMap<String, RequestBody>, key: String, value: String) {
        map[key] = RequestBody.create(MediaType.parse("text/plain"), value)
    }

    fun files2Parts(key: String, file: File): List<MultipartBody.Part> {
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        return listOf(MultipartBody.Part.createFormData(key, file.name, body))
    }
}
