/*
 * Serializes a request value to JSON through the Gson adapter, writing UTF-8 bytes into an
 * in-memory Okio buffer and wrapping them as a RequestBody labelled application/json.
 */
package com.project.http.jsoncoverter

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer

import retrofit2.Converter

class CustomRequestBodyConverter<T>(private val mGson: Gson,private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {

    private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")

    private val UTF_8 = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writeChars = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val writer = mGson.newJsonWriter(writeChars)
        adapter.write(writer, value)
        // Closing the writer flushes characters still held by the OutputStreamWriter into the
        // buffer; reading the buffer before this could give a truncated body.
        writer.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
