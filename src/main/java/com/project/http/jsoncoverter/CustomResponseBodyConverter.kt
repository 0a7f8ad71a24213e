/*
 * Decodes a response body in two passes: first as a BaseResponse envelope to check the status
 * code, then, only if the code is the success value, as the endpoint's own type through the Gson
 * adapter. Any other code closes the body and ends in an ApiException carrying the server's code
 * and message.
 */
package com.project.http.jsoncoverter

import com.common.request.ApiException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.project.http.entity.BaseResponse

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

import okhttp3.ResponseBody

import retrofit2.Converter

class CustomResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody?): T? {
        // string() consumes the body stream, so the text is kept here and reused for the second
        // pass.
        val jsonString = value?.string()
        val response = gson.fromJson<BaseResponse>(jsonString, BaseResponse::class.java)
        // Any code other than "000000" is reported as an API error
        if (response.code != "000000") {
            value?.close()
            throw ApiException(response.code, response.message)
        }
        val contentType = value?.contentType()
        // Uses the Content-Type charset when one is given, else UTF-8; the text is encoded and
        // decoded with the same charset, so the round trip keeps it unchanged.
        val cs = contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
        val inputStream = ByteArrayInputStream(jsonString?.toByteArray(cs))
        val readChars = InputStreamReader(inputStream, cs)
        val jsonReader = gson.newJsonReader(readChars)
        try {
            return adapter.read(jsonReader)
        } finally {
            value?.close()
        }
    }
}
